/*
 * Holds one reusable composable lambda with a BoxScope receiver that draws the localized
 * empty-list message centered in the enclosing Box, wrapped in a content alpha of 0.75.
 */
package com.dalnovo.desktop.pages.home.sections

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.util.ui.WithContentAlpha

import ir.amirab.util.compose.resources.myStringResource

object `ComposableSingletons$DownloadListKt` {
    // Placeholder shown in the middle of the table when there are no items
    internal val emptyListPlaceholder: @Composable BoxScope.() -> Unit = {
        WithContentAlpha(0.75f) {
            // Modifier.align is only reachable through the BoxScope receiver, so this lambda can
            // only be invoked inside a Box.
            Text(
                text = myStringResource(Res.string.list_is_empty),
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}
