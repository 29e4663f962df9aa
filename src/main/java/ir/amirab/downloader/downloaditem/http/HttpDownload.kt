package ir.amirab.downloader.downloaditem.http

import ir.amirab.downloader.downloaditem.DownloadStatus
import ir.amirab.downloader.downloaditem.IDownloadCredentials
import ir.amirab.downloader.downloaditem.IDownloadItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("http")
data class HttpDownloadCredentials(
    override val link: String,
    override val referer: String? = null,
) : IDownloadCredentials

@Serializable
@SerialName("http")
data class HttpDownloadItem(
    override val id: Long,
    override val credentials: HttpDownloadCredentials,
    override var name: String,
    override var folder: String,
    override var status: DownloadStatus = DownloadStatus.Added,
    override var contentLength: Long = -1,
    override var downloaded: Long = 0,
    override var speedLimit: Long = 0,
    override var threadCount: Int? = null,
    override val dateAdded: Long = System.currentTimeMillis(),
    /** The byte ranges that the connections fetch, kept so that a paused download resumes each where it stopped. */
    var parts: List<DownloadPart> = emptyList(),
) : IDownloadItem

/** The bytes [from] to [to] (inclusive; -1 while the size is unknown) of a file, written up to [current]. */
@Serializable
data class DownloadPart(
    val from: Long,
    val to: Long,
    @Volatile var current: Long = from,
)
