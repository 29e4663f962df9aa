/*
 * Provides two shared composable lambdas, each drawing a 4 dp horizontal Spacer, so callers reuse
 * one instance.
 */
package com.dalnovo.desktop.pages.queue

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsQueuesPage {
    @JvmField
    val spacerAfterIndex: @Composable () -> Unit = {
        Spacer(modifier = Modifier.width(4.dp))
    }

    /**
     * Same 4 dp gap as spacerAfterIndex, kept as a separate field.
     */
    @JvmField
    val spacerAfterName: @Composable () -> Unit = {
        Spacer(modifier = Modifier.width(4.dp))
    }
}
