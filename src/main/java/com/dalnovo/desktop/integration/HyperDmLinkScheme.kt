/*
 * Turns a hyperdm add link into one add-download entry per distinct supported url value, or an
 * empty list for anything else. parse checks the scheme and action and decodes the query through
 * queryParams. It then has credentialsFor pick torrent, media, HLS or HTTP credentials, passing
 * the shared page and quality values to each.
 */
package com.dalnovo.desktop.integration

import com.dalnovo.shared.pages.adddownload.AddDownloadCredentialsInUiProps
import ir.amirab.downloader.downloaditem.IDownloadCredentials
import ir.amirab.downloader.downloaditem.hls.HLSDownloadCredentials
import ir.amirab.downloader.downloaditem.http.HttpDownloadCredentials
import ir.amirab.downloader.downloaditem.media.MediaDownloadCredentials
import ir.amirab.downloader.downloaditem.media.MediaLinks
import ir.amirab.downloader.downloaditem.media.MediaQuality
import ir.amirab.downloader.downloaditem.torrent.TorrentDownloadCredentials
import ir.amirab.downloader.downloaditem.torrent.TorrentLinks
import java.net.URI
import java.net.URLDecoder
import kotlin.text.Charsets

/**
 * Parses app links of the form:
 *
 *     hyperdm://add?url=<encoded>&url=<encoded>&page=<encoded referer>&quality=<quality>
 */
object HyperDmLinkScheme {
    const val SCHEME = "hyperdm"

    fun isAppLink(link: String): Boolean =
        link.startsWith("$SCHEME:", ignoreCase = true)

    fun parse(link: String): List<AddDownloadCredentialsInUiProps> {
        val uri = runCatching { URI(link) }.getOrNull() ?: return emptyList()
        if (!uri.scheme.equals(SCHEME, ignoreCase = true)) return emptyList()

        val action = uri.host ?: uri.schemeSpecificPart.substringBefore("?")
        if (action.trim('/').lowercase() != "add") return emptyList()

        // Repeated keys keep every value in query order, and a missing query gives no entries.
        val params = queryParams(uri.rawQuery ?: return emptyList())
        // Only the first page and quality values count, and a page value not starting with http
        // becomes null.
        val page = params["page"]?.firstOrNull()?.takeIf { it.startsWith("http") }
        val quality = params["quality"]?.firstOrNull()
        // Duplicates are removed after trimming, so the first occurrence of each url sets the
        // order.
        val urls = params["url"].orEmpty()
            .map { it.trim() }
            .filter { it.isSupportedLink() }
            .distinct()

        return urls.map { url ->
            AddDownloadCredentialsInUiProps(
                credentialsFor(url = url, page = page, quality = quality),
            )
        }
    }

    internal fun String.isSupportedLink(): Boolean {
        return startsWith("http://", ignoreCase = true) ||
            startsWith("https://", ignoreCase = true) ||
            TorrentLinks.isMagnet(this)
    }

    internal fun credentialsFor(url: String, page: String?, quality: String?): IDownloadCredentials {
        // Order matters: a torrent match wins over media, and a quality value alone makes any web
        // link a media download.
        return when {
            TorrentLinks.isTorrentLink(url) -> TorrentDownloadCredentials(url, page)
            MediaLinks.isMediaPageLink(url) || (quality != null && MediaLinks.isWebLink(url)) -> {
                MediaDownloadCredentials(url, page, MediaQuality.of(quality).id)
            }
            url.substringBefore("?").endsWith(".m3u8", ignoreCase = true) -> {
                HLSDownloadCredentials(link = url, referer = page)
            }
            else -> HttpDownloadCredentials(link = url, referer = page)
        }
    }

    private fun queryParams(rawQuery: String): Map<String, List<String>> =
        rawQuery.split("&").filter(String::isNotEmpty).map {
            val raw = it.substringBefore("=")
            // A pair without = gets an empty value, and URLDecoder also turns + into a space.
            val value = it.substringAfter("=", missingDelimiterValue = "")
            decode(raw) to decode(value)
        }.groupBy({ it.first }, { it.second })

    private fun decode(value: String): String =
        URLDecoder.decode(value, Charsets.UTF_8)
}
