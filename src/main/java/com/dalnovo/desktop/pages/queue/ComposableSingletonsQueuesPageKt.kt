/*
 * Holds two composable lambdas on one object, each adding a 4 dp horizontal Spacer, so every use
 * of either value reuses the same lambda instance.
 */
package com.dalnovo.desktop.pages.queue

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsQueuesPageKt {
    internal val spacerAfterIndex: @Composable () -> Unit = {
        Spacer(Modifier.width(4.dp))
    }

    internal val spacerAfterName: @Composable () -> Unit = {
        Spacer(Modifier.width(4.dp))
    }
}
