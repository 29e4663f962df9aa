/*
 * Holds the desktop renderers for the font and license setting items and hands them out keyed by
 * each item's Key object.
 */
package com.dalnovo.desktop.ui.configurable.platform

import com.dalnovo.desktop.ui.configurable.platform.item.FontConfigurable
import com.dalnovo.desktop.ui.configurable.platform.item.LicenseConfigurable
import com.dalnovo.shared.ui.configurable.Configurable
import com.dalnovo.shared.ui.configurable.ConfigurableRenderer
import com.dalnovo.shared.ui.configurable.ContainsConfigurableRenderers

data class DesktopConfigurableRenderers(
    val fontConfigurableRenderer: ConfigurableRenderer<FontConfigurable>,
    val licenseConfigurableRenderer: ConfigurableRenderer<LicenseConfigurable>,
) : ContainsConfigurableRenderers {
    /**
     * A new map is built on each call, and each item type's singleton Key pairs it with its
     * renderer.
     */
    override fun getAllRenderers(): Map<Configurable.Key, ConfigurableRenderer<*>> =
        mapOf(
            FontConfigurable.Key to fontConfigurableRenderer,
            LicenseConfigurable.Key to licenseConfigurableRenderer,
        )
}
