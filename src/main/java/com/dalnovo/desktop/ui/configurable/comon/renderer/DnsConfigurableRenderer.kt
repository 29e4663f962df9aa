/*
 * Draws the DNS item from a local draft copy of the settings. Each radio choice or address edit
 * updates the draft and then offers the whole draft to configurable.set, so the screen shows the
 * draft rather than the stored value.
 */
package com.dalnovo.desktop.ui.configurable.comon.renderer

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
import com.dalnovo.desktop.ui.configurable.comon.item.DnsConfigurable
import com.dalnovo.shared.ui.configurable.ConfigurableRenderer
import com.dalnovo.shared.ui.configurable.ConfigurableUiProps
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.util.dns.DnsModes

/** The DNS mode, and for a custom server its address; what the configurable refuses shows red and is not kept. */
object DnsConfigurableRenderer : ConfigurableRenderer<DnsConfigurable> {
    @Composable
    override fun RenderConfigurable(configurable: DnsConfigurable, configurableUiProps: ConfigurableUiProps) {
        // The draft is read from backedBy only once, so later changes to backedBy from elsewhere
        // do not reach this row while it stays composed.
        var draft by remember { mutableStateOf(configurable.backedBy.value) }
        ConfigTemplate(configurableUiProps.modifier.padding(configurableUiProps.itemPaddingValues), { ConfigurableTitle(configurable) }, {
            // Changing mode keeps the address in the draft, so switching back to Custom brings the
            // old address back.
            Choices(DnsModes.entries, draft.mode, { draft = draft.copy(mode = it); configurable.set(draft) }) { Text(it.name) }
            if (draft.mode == DnsModes.Custom) {
                // The typed text is trimmed on every keystroke, so leading or trailing spaces
                // vanish at once. isError runs validate on the draft, so a blank custom address
                // shows red.
                OutlinedTextField(
                    draft.address,
                    { draft = draft.copy(address = it.trim()); configurable.set(draft) },
                    Modifier.width(200.dp),
                    isError = !configurable.validate(draft),
                    singleLine = true,
                )
            }
        })
    }
}
