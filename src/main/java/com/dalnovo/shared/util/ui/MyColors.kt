/*
 * Holds the app's colours and gives composables the set provided above them, else a light default
 * set.
 */
package com.dalnovo.shared.util.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

data class MyColors(
    val primary: Color,
    val error: Color,
    val success: Color,
    val background: Color = Color.White,
    val surface: Color = Color(0xFFF0F0F0),
    val onBackground: Color = Color.Black,
    val isLight: Boolean = true,
)

/**
 * Static, so providing a new set recomposes everything below; the defaults apply without a
 * provider.
 */
val LocalMyColors = staticCompositionLocalOf {
    MyColors(primary = Color(0xFF4791FF), error = Color(0xFFE5484D), success = Color(0xFF30A46C))
}

val myColors: MyColors
    @Composable
    @ReadOnlyComposable
    get() = LocalMyColors.current
