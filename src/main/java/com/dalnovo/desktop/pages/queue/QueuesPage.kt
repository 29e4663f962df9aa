/*
 * Shows the queues and lets the user run, reorder and schedule the chosen one. The list of queues
 * and the download states come from flows, and the chosen queue's ids are matched to those states
 * in queue order. All edits go through a QueueInfoComponent tied to the chosen queue id. The
 * start-time field is enabled only while Pro is unlocked and the scheduler gate allows it.
 */
package com.dalnovo.desktop.pages.queue

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.pages.home.sections.`ComposableSingletons$DownloadListKt`
import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.widget.ActionButton
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.util.ProFeatures
import com.dalnovo.shared.util.ui.myColors
import ir.amirab.downloader.FeatureGates
import ir.amirab.util.compose.resources.myStringResource
import sh.calvin.reorderable.rememberReorderableLazyListState

/** The queues, and the chosen queue's items in the order that it runs them, with start, stop, moving and its start time. */
@Composable
fun QueuesPage(component: AppComponent) {
    val downloadSystem = component.downloadSystem
    val queues by downloadSystem.queueManager.queues.collectAsState()
    // Needs at least one queue, because the first queue is the starting choice.
    var queueId by remember { mutableStateOf(queues.first().id) }
    // If the chosen queue disappears, the first queue is shown, but queueId itself is left
    // unchanged.
    val queue = queues.firstOrNull { it.id == queueId } ?: queues.first()
    // A new component is made when the queue changes, which also clears the selection.
    val info = remember(queue.id) { QueueInfoComponent(downloadSystem, queue.id) }
    val states by downloadSystem.downloadStates.collectAsState(emptyList())
    // Follows the queue's order, and ids that have no known state are left out.
    val items = queue.items.mapNotNull { id -> states.firstOrNull { it.id == id } }
    // Decides whether the Stop or the Start button is shown.
    val running = queue.id in downloadSystem.runningQueues.collectAsState().value
    // Redrawn when the licence changes, since FeatureGates.schedulerAllowed follows it
    val proUnlocked by ProFeatures.unlocked.collectAsState()
    Row(Modifier.fillMaxSize().padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Column(Modifier.width(160.dp)) {
            // Clicking a name makes that queue the chosen one.
            for (it in queues) {
                Text(
                    it.name,
                    Modifier.fillMaxWidth()
                        .background(if (it.id == queue.id) myColors.primary.copy(alpha = 0.3f) else myColors.background)
                        .clickable { queueId = it.id }.padding(6.dp),
                )
            }
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                if (running) {
                    ActionButton(myStringResource(Res.string.stop_queue), info::stop)
                } else {
                    ActionButton(myStringResource(Res.string.start_queue), info::start)
                }
                ActionButton(myStringResource(Res.string.move_up), { info.moveSelected(-1) })
                ActionButton(myStringResource(Res.string.move_down), { info.moveSelected(1) })
                // The text and its validity reset to the stored values when another queue is
                // chosen.
                var time by remember(queue.id) { mutableStateOf(queue.scheduledStart.orEmpty()) }
                var valid by remember(queue.id) { mutableStateOf(true) }
                OutlinedTextField(
                    time,
                    {
                        time = it
                        // Every keystroke tries to save. Blank text clears the schedule. Text that
                        // LocalTime.parse rejects, such as "9:30" or a partly typed "09:3", only
                        // sets the error and saves nothing. "09:30:45" is saved as "09:30".
                        valid = info.setScheduledStart(it)
                    },
                    Modifier.width(200.dp),
                    enabled = proUnlocked && FeatureGates.schedulerAllowed(),
                    isError = !valid,
                    label = { Text("${myStringResource(Res.string.queue_scheduler_auto_start_time)} (HH:mm)") },
                    singleLine = true,
                )
            }
            val listState = rememberLazyListState()
            // Keys are the download ids set at the list below, so the dragged item moves to its
            // target's place in the queue.
            val reorderableState = rememberReorderableLazyListState(listState) { from, to ->
                info.moveItem(from.key as Long, to.key as Long)
            }
            val renderItem = RenderQueueItemsItemContent(items, reorderableState, info, LocalWindowInfo.current, info.selectedIds)
            Box(Modifier.fillMaxWidth().weight(1f)) {
                // The placeholder is drawn beneath the empty list.
                if (items.isEmpty()) `ComposableSingletons$DownloadListKt`.emptyListPlaceholder(this)
                LazyColumn(state = listState) {
                    // Rows are keyed by download id, which matches the Long keys that the reorder
                    // callback casts.
                    items(items.size, key = { items[it].id }) { renderItem(this, it) }
                }
            }
        }
    }
}
