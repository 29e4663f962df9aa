/*
 * Shows a row of radio buttons for choosing which download queue to use, or no queue, and saves
 * the choice. The storage object is resolved once, and the queue list is collected from the queue
 * manager's state so the buttons follow queue changes. The selection starts from the stored id.
 * Each click updates both the on-screen selection and the storage.
 */
package com.dalnovo.desktop.pages.addDownload.shared

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import com.dalnovo.desktop.SelectQueueStorageInjector
import com.dalnovo.desktop.downloadSystemProvider
import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.widget.Text
import ir.amirab.util.compose.resources.myStringResource
import org.koin.core.component.KoinComponent

// Capture-free composable content, kept by the compiler as one shared instance
internal val selectQueueLambda: @Composable () -> Unit = { SelectQueue() }

/**
 * Stateless KoinComponent that the lookups below use to resolve their dependencies.
 */
private object SelectQueueKoin : KoinComponent

/** The queue that the add-download page adds to, or none; the choice is kept in ISelectQueueStorage. */
@Composable
private fun SelectQueue() {
    val storage = remember { SelectQueueStorageInjector(SelectQueueKoin, null, null)() }
    val queues by remember { SelectQueueKoin.downloadSystemProvider()().queueManager.queues }.collectAsState()
    // A stored id is kept only if a current queue has it: stored 5 with queues 1 and 2 gives null,
    // so "without queue" is selected. This runs once, so queues that arrive later do not restore
    // it.
    var selected by remember { mutableStateOf(storage.selectedQueueId?.takeIf { id -> queues.any { it.id == id } }) }
    Column {
        Text(myStringResource(Res.string.select_queue))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The null entry comes first and stands for adding without a queue; the other entries
            // are rebuilt from the queues on each recomposition.
            for ((id, name) in listOf(null to myStringResource(Res.string.without_queue)) + queues.map { it.id to it.name }) {
                RadioButton(selected == id, onClick = {
                    selected = id
                    storage.selectedQueueId = id
                })
                // The label is plain text, so only the radio button reacts to clicks.
                Text(name)
            }
        }
    }
}
