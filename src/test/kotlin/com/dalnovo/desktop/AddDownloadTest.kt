/*
 * Drives the whole app, built by startApp over a temporary data folder, through adding links. A
 * link added from the add page is saved byte for byte from TestFileServer into the selected queue.
 * HTTP 404 and 301 answers end in Error with their code. Bad link text is refused with a user
 * message. A silent import saves into the Downloads folder under home. The app, server and scope
 * are set up in init and torn down in stop after each test.
 */
package com.dalnovo.desktop

import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.dalnovo.desktop.pages.singleDownloadPage.SingleDownloadComponent
import com.dalnovo.shared.pages.adddownload.AddDownloadConfig
import com.dalnovo.shared.pages.adddownload.AddDownloadCredentialsInUiProps
import com.dalnovo.shared.pages.adddownload.ImportOptions
import com.dalnovo.shared.pages.adddownload.SilentImportOptions
import com.dalnovo.shared.storage.ISelectQueueStorage
import com.dalnovo.shared.util.downloaderror.DownloadErrorReason
import ir.amirab.downloader.TestFileServer
import ir.amirab.downloader.downloaditem.DownloadStatus
import ir.amirab.downloader.downloaditem.http.HttpDownloadCredentials
import java.io.File
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.core.context.stopKoin

class AddDownloadTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Holds the app's data and also serves as the home folder.
     */
    private val dataDir = Files.createTempDirectory("data").toFile()
    /**
     * The folder that downloads added from the add page are saved into.
     */
    private val folder = File(dataDir, "saved")
    private val server = TestFileServer()
    private lateinit var component: AppComponent

    init {
        // Where the program saves by default: the Downloads folder of the home
        System.setProperty("user.home", dataDir.path)
        // user.home is set before the app is built, so its default download folder lands inside
        // dataDir. The app is built on the Swing event thread.
        SwingUtilities.invokeAndWait { component = startApp(dataDir, LifecycleRegistry(), scope) }
    }

    @AfterTest
    fun stop() {
        // Order: close the server, cancel the app's coroutines, then stop Koin so that a following
        // startApp can start Koin afresh.
        server.close()
        scope.cancel()
        stopKoin()
    }

    /**
     * Runs block on the Swing event thread and waits for it. A failed assertion inside it reaches
     * the test wrapped in an InvocationTargetException.
     */
    private fun onSwing(block: () -> Unit) = SwingUtilities.invokeAndWait(block)

    /**
     * Opens an add page for link, confirms the selected page with one (name, folder) pair and
     * start = true, then waits for that download's job to end and returns its id.
     */
    private fun addFromPage(link: String, name: String): Long {
        onSwing {
            assertTrue(component.addLinks(link))
            val pages = component.addDownloadPages.value
            component.addDownloads(pages.items[pages.selectedIndex].configuration, listOf(name to folder.path), start = true)
        }
        val manager = component.downloadSystem.downloadManager
        // single fails unless exactly one download has this name. join runs off the Swing thread,
        // so the UI thread isn't held while the file downloads.
        return manager.downloads.value.single { it.name == name }.id.also { runBlocking { manager.join(it) } }
    }

    @Test
    fun `a link from the add page downloads byte for byte into the chosen queue, and a 404 shows its reason on its page`() = runBlocking {
        // Queue 0 is selected so that the added download lands there, where the check below
        // expects its id alone.
        component.getKoin().get<ISelectQueueStorage>().selectedQueueId = 0
        val id = addFromPage(server.url, "got.bin")
        assertContentEquals(server.data, File(folder, "got.bin").readBytes())
        assertEquals(listOf(id), component.downloadSystem.queueManager.get(0)!!.items)
        // Confirming the add closes its page.
        assertTrue(component.addDownloadPages.value.items.isEmpty())

        // A redirect to https, which Java doesn't follow, fails like a missing file instead of saving the redirect
        for ((path, code) in listOf("missing.bin" to 404, "moved" to 301)) {
            // The server URL ends in file.bin; swapping that for path asks the same server for a
            // path expected to answer with the paired code.
            val failed = addFromPage(server.url.replace("file.bin", path), "$path.bin")
            // A new page component for the failed id reads its error reason from the download
            // manager.
            val page = SingleDownloadComponent(failed, component.downloadSystem.downloadManager)
            assertEquals(DownloadErrorReason.HttpError(code), page.errorReason.first())
            assertEquals(DownloadStatus.Error, page.item!!.status)
        }
    }

    @Test
    fun `an empty or malformed link is refused with a message and opens no page`() = onSwing {
        // The inputs are blank text, a link missing the colon after http, and a good link followed
        // by an ftp one; the last case shows that one bad line refuses the whole text.
        for (text in listOf(" \n", "http//127.0.0.1/file.bin", "${server.url}\nftp://127.0.0.1/a")) {
            // Cleared each round, so the non-null check proves that this text set the message.
            component.userMessage.value = null
            assertFalse(component.addLinks(text))
            assertTrue(component.userMessage.value != null)
        }
        assertTrue(component.addDownloadPages.value.items.isEmpty())
    }

    @Test
    fun `a silent import adds and starts its links into the Downloads folder without leaving a page open`() = runBlocking {
        // A second file.bin gets a name of its own, and an encoded "/" in a link's name leads out of no folder
        val links = listOf(server.url, "${server.url}?again", "http://127.0.0.1:1/..%2F..%2Fescaped.bin")
        onSwing {
            // The action is invoked directly with silentDownload = true, so no add page is shown.
            OpenAddDownloadDialogAction(links.map { AddDownloadCredentialsInUiProps(HttpDownloadCredentials(it)) }, component, ImportOptions(SilentImportOptions(silentDownload = true)))()
            assertTrue(component.addDownloadPages.value.items.isEmpty())
        }
        // items[2] is the third link, whose saved place is checked below.
        val items = component.downloadSystem.downloadManager.downloads.value
        items.forEach { component.downloadSystem.downloadManager.join(it.id) }
        assertContentEquals(server.data, File(dataDir, "Downloads/file.bin").readBytes())
        // The second link has the same file name, so it gets " (1)" before the extension instead
        // of overwriting the first.
        assertContentEquals(server.data, File(dataDir, "Downloads/file (1).bin").readBytes())
        // The encoded "../" parts don't survive into the name, so the file would sit directly in
        // Downloads.
        assertEquals(File(dataDir, "Downloads/escaped.bin"), File(items[2].folder, items[2].name))
    }
}
