/*
 * Draws the proxy setting as a mode choice with, below it, fields that depend on the chosen mode.
 * Every change goes through the local edit function, which puts the new ProxyConfig into a local
 * draft and also offers it to the configurable. The draft, not the configurable's state, feeds
 * every field, so a value that is refused still shows as typed. The draft is read from the
 * configurable only once, when the renderer first composes.
 */
package com.dalnovo.desktop.ui.configurable.comon.renderer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.ui.configurable.Choices
import com.dalnovo.desktop.ui.configurable.ConfigTemplate
import com.dalnovo.desktop.ui.configurable.ConfigurableTitle
import com.dalnovo.desktop.ui.configurable.comon.item.ProxyConfigurable
import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.configurable.ConfigurableRenderer
import com.dalnovo.shared.ui.configurable.ConfigurableUiProps
import com.dalnovo.shared.ui.widget.Text
import ir.amirab.downloader.connection.proxy.ProxyConfig
import ir.amirab.downloader.connection.proxy.ProxyMode
import ir.amirab.downloader.connection.proxy.ProxyType
import ir.amirab.util.compose.resources.myStringResource

/**
 * The proxy mode, and under it the manual proxy's type, address, port and hosts without proxy, or
 * the PAC script's address. The fields show a draft; what the configurable refuses shows red and is not kept.
 */
object ProxyConfigurableRenderer : ConfigurableRenderer<ProxyConfigurable> {
    @Composable
    override fun RenderConfigurable(configurable: ProxyConfigurable, configurableUiProps: ConfigurableUiProps) {
        // The text shown on each proxy mode's choice
        val modeNames = remember {
            // getValue throws when a mode has no entry here, so every entry of ProxyMode needs a
            // name in this map.
            mapOf(
                ProxyMode.No to Res.string.proxy_no,
                ProxyMode.System to Res.string.proxy_system,
                ProxyMode.Manual to Res.string.proxy_manual,
                ProxyMode.Pac to Res.string.proxy_pac_url,
            )
        }
        var draft by remember { mutableStateOf(configurable.backedBy.value) }
        // The port text is kept apart from the draft so that input that is no number, such as
        // "80a" or "", stays in the field while the draft gets 0. A stored port of 0 or less
        // starts as an empty field.
        var port by remember { mutableStateOf(draft.port.takeIf { it > 0 }?.toString().orEmpty()) }
        fun edit(config: ProxyConfig) {
            draft = config
            configurable.set(config)
        }
        val singletons = `ComposableSingletons$ProxyConfigurableRendererKt`
        val itemModifier = Modifier.padding(configurableUiProps.itemPaddingValues)
        ConfigTemplate(configurableUiProps.modifier.then(itemModifier), { ConfigurableTitle(configurable) }, {
            // Switching mode copies the draft, so the host, port and PAC address typed under
            // another mode are still there when that mode is picked again.
            Choices(ProxyMode.entries, draft.mode, { edit(draft.copy(mode = it)) }) { Text(myStringResource(modeNames.getValue(it))) }
        }) {
            // No and System show nothing below the choice.
            when (draft.mode) {
                ProxyMode.Manual -> {
                    ConfigTemplate(itemModifier, { Column(content = singletons.proxyTypeTitle) }, {
                        Choices(ProxyType.entries, draft.type, { edit(draft.copy(type = it)) }) {
                            singletons.contentOnly(it) { singletons.proxyTypeName(it) }
                        }
                    })
                    ConfigTemplate(itemModifier, { Column(content = singletons.addressAndPortTitle) }, {
                        // The host is trimmed on every keystroke, so leading or trailing spaces
                        // never stay in the field.
                        OutlinedTextField(
                            draft.host, { edit(draft.copy(host = it.trim())) }, Modifier.width(200.dp),
                            isError = draft.host.isBlank(), singleLine = true,
                        )
                        // For example, "8080 " trims to 8080 and is accepted. "70000" stores 70000
                        // and "abc" stores 0, both outside 1..65535, so the field turns red.
                        OutlinedTextField(
                            port, { port = it; edit(draft.copy(port = it.trim().toIntOrNull() ?: 0)) }, Modifier.width(100.dp),
                            isError = draft.port !in 1..65535, singleLine = true,
                        )
                    })
                    ConfigTemplate(itemModifier, { Column(content = singletons.doNotUseProxyForTitle) }, {
                        OutlinedTextField(draft.bypass, { edit(draft.copy(bypass = it)) }, Modifier.width(300.dp), singleLine = true)
                    })
                }
                ProxyMode.Pac -> ConfigTemplate(itemModifier, { Column(content = singletons.pacUrlTitle) }, {
                    // The error state asks the configurable's own validate about the whole draft,
                    // unlike the host and port checks above.
                    OutlinedTextField(
                        draft.pacUrl, { edit(draft.copy(pacUrl = it.trim())) }, Modifier.width(300.dp),
                        isError = !configurable.validate(draft), singleLine = true,
                    )
                })
                else -> {}
            }
        }
    }
}
