package com.dalnovo.desktop.pages.queue

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.unit.dp
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.util.DownloadSystem
import com.dalnovo.shared.util.ui.myColors
import ir.amirab.downloader.monitor.IDownloadItemState
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/** The queues page's view of the queue [queueId]: its items in the order that it runs them, the selected ones, start and stop. */
class QueueInfoComponent(
    val downloadSystem: DownloadSystem,
    val queueId: Long,
) {
    private val queueManager get() = downloadSystem.queueManager

    /** The ids of the selected items. */
    val selectedIds = mutableStateOf(emptySet<Long>())

    /** Selects [id] alone, or with [toggle] adds it to the selection or takes it out. */
    fun select(id: Long, toggle: Boolean) {
        val selected = selectedIds.value
        selectedIds.value = if (!toggle) setOf(id) else if (id in selected) selected - id else selected + id
    }

    /** Puts the item [id] where the item [targetId] is. */
    fun moveItem(id: Long, targetId: Long) = queueManager.edit(queueId) { queue ->
        queue.copy(items = queue.items.toMutableList().apply { add(indexOf(targetId), removeAt(indexOf(id))) })
    }

    /** Moves the selected items one place up ([by] -1) or down ([by] 1) past the items that are not selected. */
    fun moveSelected(by: Int) = queueManager.edit(queueId) { queue ->
        val items = queue.items.toMutableList()
        val selected = selectedIds.value
        val indices = items.indices.filter { items[it] in selected }
        for (i in if (by > 0) indices.reversed() else indices) {
            val j = i + by
            if (j in items.indices && items[j] !in selected) items[i] = items[j].also { items[j] = items[i] }
        }
        queue.copy(items = items)
    }

    fun start() = downloadSystem.startQueue(queueId)

    fun stop() = downloadSystem.stopQueue(queueId)

    /** Sets the time of day that the queue starts at from [text] ("HH:mm"), none when it is blank; false when it is no time. */
    fun setScheduledStart(text: String): Boolean {
        val time = if (text.isBlank()) null else runCatching { LocalTime.parse(text.trim()) }.getOrNull() ?: return false
        queueManager.edit(queueId) { it.copy(scheduledStart = time?.truncatedTo(ChronoUnit.MINUTES)?.toString()) }
        return true
    }
}

/** What a row of the queue's list does when it is clicked. */
class QueueItemCallback(
    val component: QueueInfoComponent,
    val item: IDownloadItemState,
    val windowInfo: WindowInfo,
) {
    /** Selects the item alone, or with Ctrl held adds it to the selection or takes it out. */
    fun onClick() = component.select(item.id, windowInfo.keyboardModifiers.isCtrlPressed)
}

/** One row of the queue's list: its place, name and status; it is dragged to a new place. */
@Composable
fun RenderQueueItem(
    scope: LazyItemScope,
    reorderableState: ReorderableLazyListState,
    item: IDownloadItemState,
    isSelected: Boolean,
    queueItemCallback: QueueItemCallback,
    index: Int,
) {
    scope.ReorderableItem(reorderableState, key = item.id) { isDragging ->
        Row(
            Modifier.fillMaxWidth()
                .background(if (isSelected || isDragging) myColors.primary.copy(alpha = 0.3f) else myColors.background)
                .draggableHandle()
                .clickable { queueItemCallback.onClick() }
                .padding(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("${index + 1}", Modifier.width(24.dp))
            ComposableSingletonsQueuesPage.spacerAfterIndex()
            Text(item.name, Modifier.weight(1f))
            ComposableSingletonsQueuesPage.spacerAfterName()
            Text(item.status.name)
        }
    }
}
