/*
 * Draws an integer item as a text field. Its text lives in local state, apart from the stored
 * value, so partial or invalid input can stay on screen.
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
import com.dalnovo.desktop.ui.configurable.ConfigTemplate
import com.dalnovo.desktop.ui.configurable.ConfigurableTitle
import com.dalnovo.desktop.ui.configurable.comon.item.IntConfigurable
import com.dalnovo.shared.ui.configurable.ConfigurableRenderer
import com.dalnovo.shared.ui.configurable.ConfigurableUiProps

/** A number field; a text that is no number in the range shows red and is not kept. */
object IntConfigurableRenderer : ConfigurableRenderer<IntConfigurable> {
    @Composable
    override fun RenderConfigurable(configurable: IntConfigurable, configurableUiProps: ConfigurableUiProps) {
        // Taken from backedBy only once, so a change made elsewhere does not update the text.
        var text by remember { mutableStateOf(configurable.backedBy.value.toString()) }
        // Starts false, so the field is never red before the first edit.
        var refused by remember { mutableStateOf(false) }
        ConfigTemplate(configurableUiProps.modifier.padding(configurableUiProps.itemPaddingValues), { ConfigurableTitle(configurable) }, {
            OutlinedTextField(
                text,
                {
                    text = it
                    // Trimmed text that parses is passed to set, and refused is true unless set
                    // returns true. For example, "abc" or "" give null and are refused, while " 12
                    // " becomes 12 and is offered to set.
                    refused = it.trim().toIntOrNull()?.let(configurable::set) != true
                },
                Modifier.width(120.dp),
                isError = refused,
                singleLine = true,
            )
        })
    }
}
