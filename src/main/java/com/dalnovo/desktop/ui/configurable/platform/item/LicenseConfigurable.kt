/*
 * Describes the license settings entry, carrying the license manager and a purchase URL for its
 * renderer. It holds no real value, only a Unit state, and its summary is empty.
 */
package com.dalnovo.desktop.ui.configurable.platform.item

import com.dalnovo.desktop.licensing.LicenseManager
import com.dalnovo.shared.ui.configurable.Configurable
import com.dalnovo.shared.util.getEmptyStringSource
import ir.amirab.util.compose.StringSource
import kotlinx.coroutines.flow.MutableStateFlow

class LicenseConfigurable(
    title: StringSource,
    description: StringSource,
    val licenseManager: LicenseManager,
    val buyUrl: String,
): Configurable<Unit>(
    title,
    description,
    MutableStateFlow(Unit),
    describe = { getEmptyStringSource() },
) {
    override val key: Key
        get() = Key

    // DesktopConfigurableRenderers maps this singleton Key to the license renderer.
    object Key : Configurable.Key
}
