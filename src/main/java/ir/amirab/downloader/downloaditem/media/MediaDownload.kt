/*
 * Declares the credentials and stored record of a "media" download, whose credentials add an
 * optional qualityId. MediaLinks tells whether a link is an http(s) page on one of a fixed set of
 * hosts, and MediaQuality turns a height text into an enum entry.
 */
package ir.amirab.downloader.downloaditem.media

import ir.amirab.downloader.downloaditem.DownloadStatus
import ir.amirab.downloader.downloaditem.IDownloadCredentials
import ir.amirab.downloader.downloaditem.IDownloadItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

interface IMediaCredentials : IDownloadCredentials

@Serializable
@SerialName("media")
data class MediaDownloadCredentials(
    override val link: String,
    override val referer: String? = null,
    val qualityId: Int? = null,
) : IMediaCredentials

@Serializable
@SerialName("media")
data class MediaDownloadItem(
    override val id: Long,
    override val credentials: MediaDownloadCredentials,
    override var name: String,
    override var folder: String,
    override var status: DownloadStatus = DownloadStatus.Added,
    override var contentLength: Long = -1,
    override var downloaded: Long = 0,
    override var speedLimit: Long = 0,
    override var threadCount: Int? = null,
    override val dateAdded: Long = System.currentTimeMillis(),
) : IDownloadItem

object MediaLinks {
    /**
     * A link matches a host here either exactly or as one of its subdomains.
     */
    private val mediaPageHosts = listOf("youtube.com", "youtu.be", "vimeo.com", "dailymotion.com")

    fun isWebLink(link: String) =
        link.startsWith("http://", ignoreCase = true) || link.startsWith("https://", ignoreCase = true)

    fun isMediaPageLink(link: String): Boolean {
        if (!isWebLink(link)) return false
        // A link that URI can't parse, or one with no host, gives false instead of throwing; the
        // host is lowercased because the list is lowercase.
        val host = runCatching { java.net.URI(link).host }.getOrNull()?.lowercase() ?: return false
        // The dot in the suffix check means a host that only ends with the same letters, with no
        // dot before them, doesn't match.
        return mediaPageHosts.any { host == it || host.endsWith(".$it") }
    }
}

/** A video quality asked for by its height, e.g. "720p"; Best when none or unknown. */
enum class MediaQuality(val id: Int) {
    Best(0), Q360(360), Q480(480), Q720(720), Q1080(1080);

    companion object {
        fun of(quality: String?): MediaQuality {
            // " 720p" trims to "720p", loses the "p" and gives 720, so Q720. "1440p" has no entry
            // and "abc" gives null, so both fall back to Best, as does "0p" through id 0.
            val height = quality?.trim()?.removeSuffix("p")?.toIntOrNull()
            return entries.firstOrNull { it.id == height } ?: Best
        }
    }
}
