/*
 * Draws a hover tooltip around a plain question mark, with the text in an elevated surface padded
 * by 8dp.
 */
package com.dalnovo.shared.ui.widget

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A "?" that shows [text] while the pointer rests on it. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Help(text: String) {
    TooltipArea(
        tooltip = {
            Surface(elevation = 4.dp) {
                Text(text, Modifier.padding(8.dp))
            }
        },
    ) {
        // Only this "?" text is the hover target, so the area to rest on is as small as the glyph.
        Text("?")
    }
}
