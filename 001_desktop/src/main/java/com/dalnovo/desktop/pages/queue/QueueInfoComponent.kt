package com.dalnovo.desktop.pages.queue

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.WindowInfo
import com.dalnovo.shared.ui.widget.Text
import ir.amirab.downloader.monitor.IDownloadItemState
import sh.calvin.reorderable.ReorderableLazyListState

/** The queues page's view of one queue. */
class QueueInfoComponent

/** What a row of the queue's list does when it is clicked. */
class QueueItemCallback(
    val component: QueueInfoComponent,
    val item: IDownloadItemState,
    val windowInfo: WindowInfo,
)

@Composable
fun RenderQueueItem(
    scope: LazyItemScope,
    reorderableState: ReorderableLazyListState,
    item: IDownloadItemState,
    isSelected: Boolean,
    queueItemCallback: QueueItemCallback,
    index: Int,
) {
    Text(item.name)
}
