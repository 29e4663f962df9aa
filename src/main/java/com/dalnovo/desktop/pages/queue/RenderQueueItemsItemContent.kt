/*
 * Renders one row of a reorderable lazy list of downloads. It looks up the item by index, checks
 * its id against the selection set, and passes both, with a cached callback, to RenderQueueItem.
 */
package com.dalnovo.desktop.pages.queue

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.WindowInfo
import ir.amirab.downloader.monitor.IDownloadItemState
import sh.calvin.reorderable.ReorderableLazyListState

class RenderQueueItemsItemContent(
    private val items: List<IDownloadItemState>,
    private val state: ReorderableLazyListState,
    private val component: QueueInfoComponent,
    private val windowInfo: WindowInfo,
    private val selectedIds: State<Set<Long>>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val downloadItem = items[index]
        // Reading the State value here makes selection changes recompose this row.
        val isDownloadItemSelected = selectedIds.value.contains(downloadItem.id)
        // Rebuilt only when component, item or window info changes between recompositions.
        val queueItemCallback = remember(component, downloadItem, windowInfo) {
            QueueItemCallback(component, downloadItem, windowInfo)
        }
        RenderQueueItem(
            scope = scope,
            reorderableState = state,
            item = downloadItem,
            isSelected = isDownloadItemSelected,
            queueItemCallback = queueItemCallback,
            index = index,
        )
    }
}
