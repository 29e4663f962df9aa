package com.dalnovo.shared.util

import com.dalnovo.shared.utils.category.CategoryManager
import ir.amirab.downloader.DownloadManager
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
import ir.amirab.downloader.queue.QueueManager
import java.net.URI
import java.net.URLDecoder

/** The pages' way to the downloads: the one [DownloadManager] of the program, its queues and categories. */
class DownloadSystem(
    val downloadManager: DownloadManager,
    val queueManager: QueueManager,
    val categoryManager: CategoryManager,
) {
    /** The file name that [link] suggests: its last path segment, or "download" when it has none. */
    fun suggestedName(link: String): String =
        runCatching { URI(link).rawPath?.substringAfterLast('/') }.getOrNull()
            ?.let { URLDecoder.decode(it, Charsets.UTF_8) }
            ?.takeIf { it.isNotBlank() }
            ?: "download"

    /** Adds [credentials] as a new item saved to [folder]/[name], to the queue [queueId] when given, and starts it when [start]. */
    fun addDownload(
        credentials: IDownloadCredentials,
        name: String,
        folder: String,
        queueId: Long?,
        start: Boolean,
    ): IDownloadItem {
        val id = downloadManager.nextId()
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
