/*
 * Defines the proxy item. describe picks a text by mode, and validate checks only the fields that
 * mode needs.
 */
package com.dalnovo.desktop.ui.configurable.comon.item

import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.configurable.Configurable
import ir.amirab.downloader.connection.proxy.ProxyConfig
import ir.amirab.downloader.connection.proxy.ProxyMode
import ir.amirab.util.compose.StringSource
import ir.amirab.util.compose.asStringSource
import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow

/** The proxy of the downloads; a manual one needs its address and port, a PAC one the address of its script. */
class ProxyConfigurable(
    title: StringSource,
    description: StringSource,
    backedBy: MutableStateFlow<ProxyConfig>,
) : Configurable<ProxyConfig>(
    title,
    description,
    backedBy,
    describe = {
        when (it.mode) {
            ProxyMode.No -> Res.string.settings_use_proxy_describe_no_proxy.asStringSource()
            ProxyMode.System -> Res.string.settings_use_proxy_describe_system_proxy.asStringSource()
            // Type, host and port go in as one argument: the type, a space, the host, a colon and
            // the port.
            ProxyMode.Manual -> Res.string.settings_use_proxy_describe_manual_proxy
                .asStringSource(Res.string.settings_use_proxy_describe_manual_proxy_createArgs("${it.type} ${it.host}:${it.port}"))
            // A PAC proxy is described by its script URL as it stands.
            ProxyMode.Pac -> it.pacUrl.asStringSource()
        }
    },
    validate = {
        when (it.mode) {
            // Port 0 and ports above 65535 are refused, as is a blank host.
            ProxyMode.Manual -> it.host.isNotBlank() && it.port in 1..65535
            // Valid only if the text parses as a URI and converts to a URL. A relative URI or an
            // unknown scheme fails.
            ProxyMode.Pac -> runCatching { URI(it.pacUrl).toURL() }.isSuccess
            else -> true
        }
    },
) {
    // Its Key selects ProxyConfigurableRenderer.
    override val key: Key
        get() = Key

    object Key : Configurable.Key
}
