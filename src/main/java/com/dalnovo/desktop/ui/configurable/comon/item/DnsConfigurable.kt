/*
 * Defines the DNS item. describe shows the custom address or else the mode's name. validate
 * accepts System mode, or any other mode with a non-blank address.
 */
package com.dalnovo.desktop.ui.configurable.comon.item

import com.dalnovo.shared.storage.DnsSettings
import com.dalnovo.shared.ui.configurable.Configurable
import com.dalnovo.shared.util.dns.DnsModes
import ir.amirab.util.compose.StringSource
import ir.amirab.util.compose.asStringSource
import kotlinx.coroutines.flow.MutableStateFlow

/** Where host names are resolved; a custom server needs its address. */
class DnsConfigurable(
    title: StringSource,
    description: StringSource,
    backedBy: MutableStateFlow<DnsSettings>,
) : Configurable<DnsSettings>(
    title,
    description,
    backedBy,
    describe = { (if (it.mode == DnsModes.Custom) it.address else it.mode.name).asStringSource() },
    validate = { it.mode == DnsModes.System || it.address.isNotBlank() },
) {
    // Returns the shared Key object, which the renderer map pairs with DnsConfigurableRenderer.
    override val key: Key
        get() = Key

    object Key : Configurable.Key
}
