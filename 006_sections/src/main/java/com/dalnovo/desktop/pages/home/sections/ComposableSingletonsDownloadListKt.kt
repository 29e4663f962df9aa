package com.dalnovo.desktop.pages.home.sections

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.utils.ui.WithContentAlpha

import ir.amirab.util.compose.resources.myStringResource

object `ComposableSingletons$DownloadListKt` {
    // Placeholder shown in the center of the table when the list has no items
    private val `_lambda$_1794661734`: @Composable BoxScope.() -> Unit = {
        WithContentAlpha(0.75f) {
            // Alpha 0.75 dims the empty-list message so it reads as secondary to normal table
            // content.
            Text(
                text = myStringResource(Res.string.list_is_empty),
                modifier = Modifier
                    .align(Alignment.Center),
            )
        }
    }
    /**
     * Every read returns the one instance held in the private field, so callers always get the
     * same lambda object.
     */
    val `lambda$_1794661734$app`: @Composable BoxScope.() -> Unit
        get() = `_lambda$_1794661734`
}
