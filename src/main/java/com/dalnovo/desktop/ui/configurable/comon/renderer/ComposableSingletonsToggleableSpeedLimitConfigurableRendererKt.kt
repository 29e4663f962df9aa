/*
 * Holds a composable lambda that shows a size unit as a per-second speed label, keeping the text
 * for each unit it receives.
 */
package com.dalnovo.desktop.ui.configurable.comon.renderer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dalnovo.shared.ui.widget.Text
import ir.amirab.util.datasize.SizeUnit

object `ComposableSingletons$ToggleableSpeedLimitConfigurableRendererKt` {
    internal val speedUnitLabel: @Composable (SizeUnit) -> Unit = { unit ->
        // Speed unit label, e.g. "MB/s"
        val prettified = remember(unit) {
            // The text comes from the unit's toString plus "/s"; keying remember on the unit
            // rebuilds it only when a different unit arrives.
            unit.toString() + "/s"
        }
        Text(prettified)
    }
}
