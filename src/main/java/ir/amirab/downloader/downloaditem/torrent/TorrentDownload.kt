/*
 * Declares the credentials and stored record of a "torrent" download. TorrentLinks recognises a
 * torrent link by its text alone: either a magnet: scheme or a path ending in .torrent.
 */
package ir.amirab.downloader.downloaditem.torrent

import ir.amirab.downloader.downloaditem.DownloadStatus
import ir.amirab.downloader.downloaditem.IDownloadCredentials
import ir.amirab.downloader.downloaditem.IDownloadItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

interface ITorrentCredentials : IDownloadCredentials

@Serializable
@SerialName("torrent")
data class TorrentDownloadCredentials(
    override val link: String,
    override val referer: String? = null,
) : ITorrentCredentials

@Serializable
@SerialName("torrent")
data class TorrentDownloadItem(
    override val id: Long,
    override val credentials: TorrentDownloadCredentials,
    override var name: String,
    override var folder: String,
    override var status: DownloadStatus = DownloadStatus.Added,
    override var contentLength: Long = -1,
    override var downloaded: Long = 0,
    override var speedLimit: Long = 0,
    override var threadCount: Int? = null,
    override val dateAdded: Long = System.currentTimeMillis(),
) : IDownloadItem

object TorrentLinks {
    fun isMagnet(link: String) = link.startsWith("magnet:", ignoreCase = true)

    fun isTorrentLink(link: String) =
        isMagnet(link) || link.substringBefore("?").endsWith(".torrent", ignoreCase = true)
}
