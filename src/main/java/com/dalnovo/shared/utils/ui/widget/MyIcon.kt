/*
 * Draws a painter as an Image, with an optional description for accessibility and an optional
 * modifier.
 */
package com.dalnovo.shared.utils.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

@Composable
fun MyIcon(
    icon: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    Image(icon, contentDescription, modifier)
}
