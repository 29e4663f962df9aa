package com.dalnovo.desktop.pages.queue

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.AppComponent
import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.widget.Text
import ir.amirab.util.compose.resources.myStringResource

/** The queues. */
@Composable
fun QueuesPage(@Suppress("UNUSED_PARAMETER") component: AppComponent) {
    Box(Modifier.fillMaxSize().padding(8.dp)) {
        Text(myStringResource(Res.string.queues))
    }
}
