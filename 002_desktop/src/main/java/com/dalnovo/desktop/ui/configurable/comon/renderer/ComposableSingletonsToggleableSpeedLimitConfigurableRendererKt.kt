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
    internal val `lambda$811052599`: @Composable (SizeUnit) -> Unit = { it: SizeUnit ->
        // Speed unit label, e.g. "MB/s"
        val prettified = remember(it) {
            // The text comes from the unit's toString plus "/s"; keying remember on the unit
            // rebuilds it only when a different unit arrives.
            val perSecond: String = it.toString() + "/s"
            perSecond
        }
        Text(prettified)
    }
}
