/*
 * Shows a speed-limit setting as a number field beside a unit menu. The renderer passes the stored
 * bytes-per-second value to SpeedLimitField and writes accepted edits back through the item's set
 * call. The field keeps its own text, unit, refused flag and menu state, and each edit recombines
 * text and unit into bytes per second for the caller to accept or refuse.
 */
package com.dalnovo.desktop.ui.configurable.comon.renderer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.ui.configurable.ConfigTemplate
import com.dalnovo.desktop.ui.configurable.ConfigurableTitle
import com.dalnovo.desktop.ui.configurable.comon.item.SpeedLimitConfigurable
import com.dalnovo.shared.ui.configurable.ConfigurableRenderer
import com.dalnovo.shared.ui.configurable.ConfigurableUiProps
import com.dalnovo.shared.ui.widget.Text
import ir.amirab.util.datasize.SizeUnit

/**
 * Remembered per unit, so the "/s" label string is rebuilt only when the unit changes.
 */
private val speedUnitLabel: @Composable (SizeUnit) -> Unit = { sizeUnit ->
    Text(
        text = remember(sizeUnit) {
            "$sizeUnit/s"
        }
    )
}

/** The speed limit as a number and a unit; 0 is none. */
object SpeedLimitConfigurableRenderer : ConfigurableRenderer<SpeedLimitConfigurable> {
    @Composable
    override fun RenderConfigurable(configurable: SpeedLimitConfigurable, configurableUiProps: ConfigurableUiProps) {
        ConfigTemplate(configurableUiProps.modifier.padding(configurableUiProps.itemPaddingValues), { ConfigurableTitle(configurable) }, {
            // Null, which is what a text that is no number becomes, is refused without calling
            // set; otherwise set's result decides whether the field shows red.
            SpeedLimitField(configurable.backedBy.value, true, speedUnitLabel) { it != null && configurable.set(it) }
        })
    }
}

/**
 * A number field with a unit menu whose entries [unitLabel] draws. Each edit hands the bytes per
 * second, or null for a text that is no number, to [onChange]; what it refuses shows red.
 */
@Composable
internal fun SpeedLimitField(bytesPerSecond: Long, enabled: Boolean, unitLabel: @Composable (SizeUnit) -> Unit, onChange: (Long?) -> Boolean) {
    // These states are remembered without keys, so they are seeded once from the first
    // bytesPerSecond; later changes to that value from outside don't reset the text or unit.
    var unit by remember { mutableStateOf(SizeUnit.wholeUnitOf(bytesPerSecond)) }
    // Integer division, so the text shows whole units of the chosen unit.
    var text by remember { mutableStateOf((bytesPerSecond / unit.bytes).toString()) }
    var refused by remember { mutableStateOf(false) }
    var choosing by remember { mutableStateOf(false) }
    fun edit(newText: String, newUnit: SizeUnit) {
        text = newText
        unit = newUnit
        // For example, "5" with a 1024-byte unit sends 5120; the typed text is kept even when
        // refused.
        refused = !onChange(newText.trim().toLongOrNull()?.times(newUnit.bytes))
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(text, { edit(it, unit) }, Modifier.width(120.dp), enabled = enabled, isError = refused, singleLine = true)
        Box {
            TextButton({ choosing = true }, enabled = enabled) { unitLabel(unit) }
            DropdownMenu(choosing, { choosing = false }) {
                for (entry in SizeUnit.entries) {
                    // Resends the current text with the new unit, so the number stays the same and
                    // the byte value is rescaled.
                    DropdownMenuItem({ choosing = false; edit(text, entry) }) { unitLabel(entry) }
                }
            }
        }
    }
}
