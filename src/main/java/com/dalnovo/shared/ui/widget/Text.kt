/*
 * Narrows the Material Text to text, modifier, colour, size and weight.
 */
package com.dalnovo.shared.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
) {
    // An unspecified colour and size, and a null weight, leave those to the surrounding text
    // style.
    androidx.compose.material.Text(text, modifier, color = color, fontSize = fontSize, fontWeight = fontWeight)
}
