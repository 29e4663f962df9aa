package ir.amirab.downloader.monitor

import ir.amirab.downloader.downloaditem.DownloadStatus

/** What the lists show of one download. */
interface IDownloadItemState {
    val id: Long
    val name: String
    val status: DownloadStatus
    val downloaded: Long
    val contentLength: Long
}

/** The state of a download while it runs, with its speed and open connections. */
data class ProcessingDownloadItemState(
    override val id: Long,
    override val name: String,
    override val status: DownloadStatus,
    override val downloaded: Long,
    override val contentLength: Long,
    val speed: Long = 0,
    val connections: Int = 0,
) : IDownloadItemState {
    val percent: Int? get() = if (contentLength > 0) (downloaded * 100 / contentLength).toInt() else null
}
