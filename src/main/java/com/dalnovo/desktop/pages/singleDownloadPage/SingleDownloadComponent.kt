package com.dalnovo.desktop.pages.singleDownloadPage

import com.dalnovo.shared.singledownloadpage.BaseSingleDownloadComponent
import com.dalnovo.shared.singledownloadpage.DownloadErrorReasonFlow
import com.dalnovo.shared.singledownloadpage.OnJobChangedFlow
import com.dalnovo.shared.singledownloadpage.ProcessingDownloadItemStateFlow
import ir.amirab.downloader.DownloadManager
import ir.amirab.downloader.monitor.ProcessingDownloadItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** What the page of the download [downloadId] follows of [downloadManager]. */
class SingleDownloadComponent(
    downloadId: Long,
    val downloadManager: DownloadManager,
) : BaseSingleDownloadComponent(downloadId) {
    val item get() = downloadManager.get(downloadId)

    /** The item's progress while it runs. */
    val progress: Flow<ProcessingDownloadItemState> =
        ProcessingDownloadItemStateFlow(downloadManager.processing.map { it[downloadId] })
            .map { it as ProcessingDownloadItemState }

    /** Why the item failed, or null. */
    val errorReason = DownloadErrorReasonFlow(downloadManager.downloadErrors, this)

    /** Each change of an item's status. */
    val jobChanged = OnJobChangedFlow(downloadManager.listOfJobsEvents)

    fun resume() = downloadManager.start(downloadId)

    fun pause() = downloadManager.pause(downloadId)
}
