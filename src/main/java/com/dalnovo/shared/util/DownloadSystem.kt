package com.dalnovo.shared.util

import com.dalnovo.shared.utils.category.CategoryManager
import ir.amirab.downloader.DownloadManager
import ir.amirab.downloader.FeatureGates
import ir.amirab.downloader.downloaditem.DownloadStatus
import ir.amirab.downloader.downloaditem.IDownloadCredentials
import ir.amirab.downloader.downloaditem.IDownloadItem
import ir.amirab.downloader.downloaditem.hls.HLSDownloadCredentials
import ir.amirab.downloader.downloaditem.hls.HLSDownloadItem
import ir.amirab.downloader.downloaditem.http.HttpDownloadCredentials
import ir.amirab.downloader.downloaditem.http.HttpDownloadItem
import ir.amirab.downloader.downloaditem.media.MediaDownloadCredentials
import ir.amirab.downloader.downloaditem.media.MediaDownloadItem
import ir.amirab.downloader.downloaditem.torrent.TorrentDownloadCredentials
import ir.amirab.downloader.downloaditem.torrent.TorrentDownloadItem
import ir.amirab.downloader.monitor.IDownloadItemState
import ir.amirab.downloader.monitor.ProcessingDownloadItemState
import ir.amirab.downloader.queue.QueueManager
import java.io.File
import java.net.URI
import java.net.URLDecoder
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The pages' way to the downloads: the one [DownloadManager] of the program, its queues and categories. */
class DownloadSystem(
    val downloadManager: DownloadManager,
    val queueManager: QueueManager,
    val categoryManager: CategoryManager,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {
    /** Every download as the lists show it, again whenever one changes or a running one goes on. */
    val downloadStates: Flow<List<IDownloadItemState>> = combine(
        downloadManager.downloads,
        downloadManager.processing,
        downloadManager.listOfJobsEvents.map { }.onStart { emit(Unit) },
    ) { items, processing, _ ->
        items.map { processing[it.id] ?: ProcessingDownloadItemState(it.id, it.name, it.status, it.downloaded, it.contentLength) }
    }

    private val queueJobs = ConcurrentHashMap<Long, Job>()
    private val _runningQueues = MutableStateFlow(emptySet<Long>())
    /** The ids of the queues that run now. */
    val runningQueues: StateFlow<Set<Long>> = _runningQueues.asStateFlow()

    /** Runs the unfinished items of the queue [queueId] one after another, each once, in the order that the queue has at each step. */
    fun startQueue(queueId: Long) {
        if (queueJobs[queueId]?.isActive == true) return
        _runningQueues.update { it + queueId }
        queueJobs[queueId] = scope.launch {
            val tried = mutableSetOf<Long>()
            try {
                while (true) {
                    val next = queueManager.get(queueId)?.items
                        ?.firstOrNull { it !in tried && downloadManager.get(it)?.status != DownloadStatus.Completed } ?: break
                    tried += next
                    if (downloadManager.start(next)) downloadManager.join(next)
                }
            } finally {
                _runningQueues.update { it - queueId }
            }
        }
    }

    /** Stops the queue [queueId] and pauses its running items. */
    fun stopQueue(queueId: Long) {
        queueJobs.remove(queueId)?.cancel()
        queueManager.get(queueId)?.items?.forEach(downloadManager::pause)
    }

    /** Starts the queues whose scheduled start is [now]'s minute, while [FeatureGates.schedulerAllowed]. */
    fun startScheduledQueues(now: LocalTime) {
        if (!FeatureGates.schedulerAllowed()) return
        val minute = now.truncatedTo(ChronoUnit.MINUTES).toString()
        queueManager.queues.value.filter { it.scheduledStart == minute }.forEach { startQueue(it.id) }
    }

    /** Looks at the scheduled starts at the beginning of every minute. */
    fun startScheduler() = scope.launch {
        while (true) {
            startScheduledQueues(LocalTime.now())
            delay(60_000 - System.currentTimeMillis() % 60_000)
        }
    }

    /** The file name that [link] suggests: its last path segment, or "download" when it has none. */
    fun suggestedName(link: String): String =
        runCatching { URI(link).rawPath?.substringAfterLast('/') }.getOrNull()
            // Decoded before the folder is cut off, so that an encoded "/" can't lead out of the download folder
            ?.let { File(URLDecoder.decode(it, Charsets.UTF_8)).name }
            ?.takeIf { it.isNotBlank() }
            ?: "download"

    /**
     * Adds [credentials] as a new item saved to [folder]/[givenName], to the queue [queueId] when given, and starts it when [start].
     * A name that a file or another download in [folder] has already gets a number, e.g. "file (1).zip", so that neither is overwritten.
     */
    fun addDownload(
        credentials: IDownloadCredentials,
        givenName: String,
        folder: String,
        queueId: Long?,
        start: Boolean,
    ): IDownloadItem {
        val id = downloadManager.nextId()
        val given = File(givenName)
        val name = generateSequence(0) { it + 1 }
            .map { if (it == 0) givenName else "${given.nameWithoutExtension} ($it)" + given.extension.let { ext -> if (ext.isEmpty()) "" else ".$ext" } }
            .first { candidate -> !File(folder, candidate).exists() && downloadManager.downloads.value.none { it.folder == folder && it.name == candidate } }
        val item = when (credentials) {
            is TorrentDownloadCredentials -> TorrentDownloadItem(id, credentials, name, folder)
            is HLSDownloadCredentials -> HLSDownloadItem(id, credentials, name, folder)
            is MediaDownloadCredentials -> MediaDownloadItem(id, credentials, name, folder)
            else -> HttpDownloadItem(id, credentials as HttpDownloadCredentials, name, folder)
        }
        downloadManager.addDownload(item)
        queueId?.let { queueManager.addToQueue(it, id) }
        if (start) downloadManager.start(id)
        return item
    }
}
