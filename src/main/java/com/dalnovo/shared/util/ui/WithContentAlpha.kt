package com.dalnovo.shared.util.ui

import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/** Draws [content] with its text and icons at [alpha]. */
@Composable
fun WithContentAlpha(alpha: Float, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalContentAlpha provides alpha, content = content)
}
