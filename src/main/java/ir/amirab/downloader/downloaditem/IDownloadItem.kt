package ir.amirab.downloader.downloaditem

import kotlinx.serialization.Serializable

@Serializable
enum class DownloadStatus { Added, Downloading, Paused, Completed, Error }

/** One download that the manager keeps: its source, its target file and how far it got. */
interface IDownloadItem {
    val id: Long
    val credentials: IDownloadCredentials
    var name: String
    var folder: String
    var status: DownloadStatus
    var contentLength: Long
    var downloaded: Long
    /** Bytes per second, 0 for none. */
    var speedLimit: Long
    var threadCount: Int?
    val dateAdded: Long
}
