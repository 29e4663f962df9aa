/*
 * Draws the speed limit setting. A null value in the configurable means off, and any byte count
 * means on with that limit. The checkbox and the field both write through configurable.set.
 */
package com.dalnovo.desktop.ui.configurable.comon.renderer

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.dalnovo.desktop.ui.configurable.ConfigTemplate
import com.dalnovo.desktop.ui.configurable.ConfigurableTitle
import com.dalnovo.desktop.ui.configurable.comon.item.ToggleableSpeedLimitConfigurable
import com.dalnovo.shared.ui.configurable.ConfigurableRenderer
import com.dalnovo.shared.ui.configurable.ConfigurableUiProps
import ir.amirab.util.datasize.SizeUnit

/** A switch for the speed limit and, while it is on, the limit as a number and a unit. */
object ToggleableSpeedLimitConfigurableRenderer : ConfigurableRenderer<ToggleableSpeedLimitConfigurable> {
    @Composable
    override fun RenderConfigurable(configurable: ToggleableSpeedLimitConfigurable, configurableUiProps: ConfigurableUiProps) {
        val value by configurable.backedBy.collectAsState()
        // The limit that the switch turns on again
        var limit by remember { mutableStateOf(value ?: SizeUnit.MegaByte.bytes) }
        ConfigTemplate(configurableUiProps.modifier.padding(configurableUiProps.itemPaddingValues), { ConfigurableTitle(configurable) }, {
            // Turning the switch on offers the remembered limit; turning it off offers null.
            Checkbox(value != null, { on -> configurable.set(limit.takeIf { on }) })
            // The field's callback reports whether its value was kept. Null is refused at once,
            // and only a value the configurable takes becomes the remembered limit. For example, 2
            // MB typed while on is what the switch restores after turning off and on again.
            SpeedLimitField(limit, value != null, `ComposableSingletons$ToggleableSpeedLimitConfigurableRendererKt`.speedUnitLabel) { bytes ->
                bytes != null && configurable.set(bytes).also { if (it) limit = bytes }
            }
        })
    }
}
