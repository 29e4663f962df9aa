/*
 * Gives composables the base text size provided above them, or 13 sp where none is provided.
 */
package com.dalnovo.shared.util.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

data class MyTextSizes(
    val base: TextUnit,
)

/**
 * Static, so providing a new size recomposes everything below.
 */
val LocalMyTextSizes = staticCompositionLocalOf { MyTextSizes(base = 13.sp) }

val myTextSizes: MyTextSizes
    @Composable
    @ReadOnlyComposable
    get() = LocalMyTextSizes.current
