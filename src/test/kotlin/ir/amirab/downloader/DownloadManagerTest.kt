/*
 * Drives DownloadManager directly, without the app, against TestFileServer on the loopback. Each
 * test instance has its own download folder and downloads.json; add registers an item there and
 * download starts it and waits for its end. Checks count the server's recorded Range headers, time
 * downloads against speed limits, and in one case open a second manager on the same downloads.json
 * to read the saved state. FeatureGates is global, so it is put back after every test.
 */
package ir.amirab.downloader

import com.dalnovo.shared.util.downloaderror.DownloadErrorReason
import ir.amirab.downloader.downloaditem.DownloadStatus
import ir.amirab.downloader.downloaditem.IDownloadItem
import ir.amirab.downloader.downloaditem.http.HttpDownloadCredentials
import ir.amirab.downloader.downloaditem.http.HttpDownloadItem
import ir.amirab.downloader.downloaditem.torrent.TorrentDownloadCredentials
import ir.amirab.downloader.downloaditem.torrent.TorrentDownloadItem
import java.io.File
import java.nio.file.Files
import kotlin.system.measureTimeMillis
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class DownloadManagerTest {
    private val dir = Files.createTempDirectory("downloads").toFile()
    /**
     * The same Json, with the download item serializers module, is given to the restarted manager
     * so saved items read back as their own types.
     */
    private val json = Json { serializersModule = downloadItemsModule }
    private val manager = DownloadManager(File(dir, "downloads.json"), json)

    @AfterTest
    fun restoreGates() {
        FeatureGates.perDownloadSpeedLimitAllowed = { true }
    }

    /**
     * Registers an item with the next id in dir without starting it; the name defaults to
     * file.bin.
     */
    private fun add(url: String, name: String = "file.bin") =
        HttpDownloadItem(manager.nextId(), HttpDownloadCredentials(url), name, dir.path).also(manager::addDownload)

    /**
     * start must return true, else the test fails before join waits for the end.
     */
    private fun download(item: IDownloadItem) = runBlocking {
        assertTrue(manager.start(item.id))
        manager.join(item.id)
    }

    @Test
    fun `a file is split over threadCount connections, capped by maxThreadCount, and a server without ranges gets one`() {
        TestFileServer().use { server ->
            manager.settings.threadCount = 4
            download(add(server.url))
            assertContentEquals(server.data, File(dir, "file.bin").readBytes())
            // 1 + 4 is the probe plus one range request per thread.
            assertEquals(1 + 4, server.requestedRanges.size)

            server.requestedRanges.clear()
            // maxThreadCount 2 caps threadCount 4, so 1 + 2 requests follow.
            manager.settings.maxThreadCount = 2
            download(add(server.url, "capped.bin"))
            assertContentEquals(server.data, File(dir, "capped.bin").readBytes())
            assertEquals(1 + 2, server.requestedRanges.size)

            // A connection that ends halfway is no finished file
            val cut = add(server.url.replace("file.bin", "cut.bin"), "cut.bin")
            // The server declares the full length on /cut.bin but writes only half before closing.
            download(cut)
            assertEquals(DownloadStatus.Error, cut.status)
        }
        // With ranges false the server ignores Range and answers 200 with the whole file; the
        // single recorded request shows the probe's connection carried the whole download.
        TestFileServer(ranges = false).use { server ->
            download(add(server.url, "whole.bin"))
            assertContentEquals(server.data, File(dir, "whole.bin").readBytes())
            assertEquals(1, server.requestedRanges.size)
        }
    }

    @Test
    fun `a paused download resumes each part where it stopped and survives a restart`() = runBlocking {
        TestFileServer().use { server ->
            manager.settings.globalSpeedLimit = 100_000
            val item = add(server.url)
            manager.start(item.id)
            delay(1_000)
            manager.pause(item.id)
            assertEquals(DownloadStatus.Paused, item.status)
            // Some part has moved and some is still short of its end.
            assertTrue(item.parts.any { it.current > it.from })
            assertTrue(item.parts.any { it.current <= it.to })

            // A second manager on the same file reads the state the pause saved.
            val restarted = DownloadManager(File(dir, "downloads.json"), json)
            val saved = restarted.get(item.id) as HttpDownloadItem
            assertEquals(DownloadStatus.Paused, saved.status)
            // copy() keeps each stop point as it was before the resumed download moves it.
            val unfinished = saved.parts.filter { it.current <= it.to }.map { it.copy() }
            // Cleared so only the restarted manager's requests are counted.
            server.requestedRanges.clear()
            restarted.start(item.id)
            restarted.join(item.id)
            assertEquals(DownloadStatus.Completed, restarted.get(item.id)!!.status)
            assertContentEquals(server.data, File(dir, "file.bin").readBytes())
            // After the probe, the unfinished parts only are asked for, from where each stopped
            val resumedFrom = server.requestedRanges.drop(1).map { it!!.removePrefix("bytes=").substringBefore('-').toLong() }
            assertEquals(unfinished.map { it.current }, resumedFrom.sorted())
        }
    }

    @Test
    fun `a refused start goes to onStartBlocked, and a torrent fails for want of an engine`() = runBlocking {
        val torrent = TorrentDownloadItem(manager.nextId(), TorrentDownloadCredentials("magnet:?xt=urn:btih:abc"), "t", dir.path)
        manager.addDownload(torrent)
        val blocked = mutableListOf<IDownloadItem>()
        // The gate refuses every start, and each refused item goes to onStartBlocked.
        manager.startGate = { false }
        manager.onStartBlocked = { blocked += it }
        assertFalse(manager.start(torrent.id))
        assertEquals(listOf<IDownloadItem>(torrent), blocked)
        // A refused start leaves the status at Added.
        assertEquals(DownloadStatus.Added, torrent.status)

        manager.startGate = { true }
        assertTrue(manager.start(torrent.id))
        manager.join(torrent.id)
        // Once allowed, the torrent ends in Error, with NoEngine("torrent") recorded under its id.
        assertEquals(DownloadStatus.Error, torrent.status)
        assertEquals(DownloadErrorReason.NoEngine("torrent"), manager.downloadErrors.value[torrent.id])
    }

    @Test
    fun `a download's own speed limit holds only while the gate allows it`() {
        // At 10 000 bytes a second, 20 000 bytes take about 2 s if the limit holds; with the gate
        // closed the download must end within 1 s, with it open take at least 1 s.
        TestFileServer(ByteArray(20_000)).use { server ->
            FeatureGates.perDownloadSpeedLimitAllowed = { false }
            assertTrue(measureTimeMillis { download(add(server.url).apply { speedLimit = 10_000 }) } < 1_000)
            FeatureGates.perDownloadSpeedLimitAllowed = { true }
            assertTrue(measureTimeMillis { download(add(server.url, "limited.bin").apply { speedLimit = 10_000 }) } >= 1_000)
        }
    }

    @Test
    fun `a lowered limit slows a running download without stalling it, and an idle limit saves up no burst`() = runBlocking {
        // 3 000 000 bytes at 1 000 000 a second are still running after 1 s, when the limit drops
        // to 40 000.
        TestFileServer(ByteArray(3_000_000)).use { server ->
            val item = add(server.url, "lowered.bin").apply { speedLimit = 1_000_000 }
            manager.start(item.id)
            delay(1_000)
            manager.setSpeedLimit(item.id, 40_000)
            // The 300 ms let the new limit take hold before progress is measured; over the next
            // 1.5 s it must still grow, so the download is slowed but not stalled, and it is then
            // paused unfinished.
            delay(300)
            val before = item.parts.sumOf { it.current - it.from }
            delay(1_500)
            assertTrue(item.parts.sumOf { it.current - it.from } > before)
            manager.pause(item.id)
        }
        TestFileServer().use { server ->
            manager.settings.globalSpeedLimit = 200_000
            download(add(server.url, "first.bin"))
            delay(1_500)
            assertTrue(measureTimeMillis { download(add(server.url, "second.bin")) } >= 1_000)
        }
    }
}
