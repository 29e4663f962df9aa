/*
 * Checks HyperDmLinkScheme.parse. Only the add action of its scheme yields entries: one per
 * distinct url parameter of a supported kind, each with the page parameter as its referer.
 */
package com.dalnovo.desktop.integration

import ir.amirab.downloader.downloaditem.http.HttpDownloadCredentials
import ir.amirab.downloader.downloaditem.torrent.TorrentDownloadCredentials
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class HyperDmLinkSchemeTest {
    @Test
    fun `an add link gives one entry per distinct supported url`() {
        // Four url values: an https link, a magnet link, the same https link again and an ftp
        // link. The repeat and the ftp one are dropped, and the decoded page parameter becomes
        // each referer.
        val link = "hyperdm://add?url=https%3A%2F%2Fexample.org%2Fa.zip&url=magnet%3A%3Fxt%3Durn%3Abtih%3Aabc" +
            "&url=https%3A%2F%2Fexample.org%2Fa.zip&url=ftp%3A%2F%2Fx&page=https%3A%2F%2Fexample.org%2F"
        val credentials = HyperDmLinkScheme.parse(link).map { it.credentials }
        assertEquals(
            listOf(
                HttpDownloadCredentials("https://example.org/a.zip", "https://example.org/"),
                TorrentDownloadCredentials("magnet:?xt=urn:btih:abc", "https://example.org/"),
            ),
            credentials,
        )
    }

    @Test
    fun `other schemes and actions give nothing`() {
        // Both a plain https URL carrying a url parameter and the open action of the scheme give
        // empty lists.
        assertTrue(HyperDmLinkScheme.parse("https://example.org/?url=https%3A%2F%2Fa").isEmpty())
        assertTrue(HyperDmLinkScheme.parse("hyperdm://open?url=https%3A%2F%2Fa").isEmpty())
    }
}
