package com.dalnovo.desktop.ui.configurable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** One settings row: [title] beside [value], with [nestedContent] under them. */
@Composable
fun ConfigTemplate(
    modifier: Modifier,
    title: @Composable () -> Unit,
    value: @Composable () -> Unit,
    nestedContent: @Composable () -> Unit = {},
) {
    Column(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) { title() }
            value()
        }
        nestedContent()
    }
}
