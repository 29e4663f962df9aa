package com.dalnovo.desktop.ui.configurable.comon.renderer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dalnovo.shared.ui.widget.Text
import ir.amirab.util.datasize.SizeUnit

/**
 * Shows the unit as a per-second label, rebuilt only when the unit changes.
 */
private val lambda: @Composable (SizeUnit) -> Unit = { sizeUnit ->
    Text(
        text = remember(sizeUnit) {
            "$sizeUnit/s"
        }
    )
}
