/*
 * Exercises the home list and the queues through the running app. The home list follows status
 * changes and keeps its search text over a restart. A queue's order, set by moves, survives a
 * restart and is the order in which it starts items. Stopping a queue pauses its item, and a
 * scheduled start fires only within its minute and while FeatureGates.schedulerAllowed allows it.
 * A restart is stopKoin followed by start over the same dataDir, so anything checked after one was
 * read back from disk.
 */
package com.dalnovo.desktop.pages

import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.pages.queue.QueueInfoComponent
import com.dalnovo.desktop.startApp
import com.dalnovo.desktop.storage.HomePageState
import com.dalnovo.desktop.storage.PageStatesStorage
import com.dalnovo.shared.pages.adddownload.AddDownloadConfig
import com.dalnovo.shared.pages.adddownload.AddDownloadCredentialsInUiProps
import com.dalnovo.shared.pages.adddownload.ImportOptions
import com.dalnovo.shared.storage.ISelectQueueStorage
import ir.amirab.downloader.DownloadManagerEvents
import ir.amirab.downloader.FeatureGates
import ir.amirab.downloader.TestFileServer
import ir.amirab.downloader.downloaditem.DownloadStatus
import ir.amirab.downloader.downloaditem.http.HttpDownloadCredentials
import java.io.File
import java.nio.file.Files
import java.time.LocalTime
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.context.stopKoin

class HomeAndQueuesTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val dataDir = Files.createTempDirectory("data").toFile()
    private val server = TestFileServer()
    private lateinit var component: AppComponent
    /**
     * Getters, so after a restart they reach the new component's system and manager.
     */
    private val system get() = component.downloadSystem
    private val manager get() = system.downloadManager

    init {
        start()
    }

    private fun start() = SwingUtilities.invokeAndWait { component = startApp(dataDir, LifecycleRegistry(), scope) }

    @AfterTest
    fun stop() {
        server.close()
        scope.cancel()
        stopKoin()
    }

    /** Adds [names] from the add page into the main queue without starting them; their ids. */
    private fun add(vararg names: String): List<Long> {
        // Queue 0 is selected first, so addDownloads puts the items into the main queue.
        component.getKoin().get<ISelectQueueStorage>().selectedQueueId = 0
        // Every name gets the same server URL; only the names passed to addDownloads tell the
        // downloads apart.
        val links = names.map { AddDownloadCredentialsInUiProps(HttpDownloadCredentials(server.url)) }
        SwingUtilities.invokeAndWait {
            component.addDownloads(AddDownloadConfig.MultipleAddConfig(links, ImportOptions()), names.map { it to dataDir.path }, start = false)
        }
        // Ids are found by name, so each name must be unique among all downloads.
        return names.map { name -> manager.downloads.value.single { it.name == name }.id }
    }

    @Test
    fun `the home list shows added items with their status as it changes, narrowed by the kept search`() = runBlocking {
        val (alpha, _) = add("alpha.zip", "beta.mp3")
        val storage = component.getKoin().get<PageStatesStorage>()
        // "ALP" is in capitals, yet alpha.zip is expected to pass the filter.
        storage.setHomePageState(HomePageState("ALP"))
        // Half a second, so that the list is watched while the item runs
        manager.settings.globalSpeedLimit = 600_000
        manager.start(alpha)
        // Waits for the first list in which some item is Completed; only alpha was started.
        val list = withTimeout(10_000) { system.downloadStates.first { states -> states.any { it.status == DownloadStatus.Completed } } }
        // Its job ends once the end is saved, which the restart below reads
        manager.join(alpha)
        // The kept search leaves out beta.mp3.
        assertEquals(listOf("alpha.zip" to DownloadStatus.Completed), storage.homePageState.value.filter(list).map { it.name to it.status })

        stopKoin()
        start()
        val kept = component.getKoin().get<PageStatesStorage>().homePageState.value
        assertEquals("ALP", kept.searchText)
        // With the search cleared, both downloads are listed after the restart, so both were
        // saved.
        assertEquals(2, kept.copy(searchText = "").filter(system.downloadStates.first()).size)
    }

    @Test
    fun `a moved item keeps its place after a restart and the queue runs in that order`() = runBlocking {
        val (a, b, c) = add("a.bin", "b.bin", "c.bin")
        // moveItem(c, a) puts c at a's place, giving c, a, b. Then a and c are selected (c toggled
        // in) and moved down one, giving b, c, a.
        QueueInfoComponent(system, 0).moveItem(c, a)
        QueueInfoComponent(system, 0).apply { select(a, toggle = false); select(c, toggle = true); moveSelected(1) }
        assertEquals(listOf(b, c, a), system.queueManager.get(0)!!.items)

        stopKoin()
        start()
        assertEquals(listOf(b, c, a), system.queueManager.get(0)!!.items)
        // UNDISPATCHED makes the collector subscribe before startQueue runs, so the first job
        // events aren't missed.
        val started = async(start = CoroutineStart.UNDISPATCHED) {
            // distinctUntilChanged folds repeated events of one item, so the first three ids give
            // the start order.
            manager.listOfJobsEvents.filterIsInstance<DownloadManagerEvents.OnJobChanged>()
                .map { it.downloadItem.id }.distinctUntilChanged().take(3).toList()
        }
        system.startQueue(0)
        assertEquals(listOf(b, c, a), started.await())
        // Waits until no queue runs, after which every item is expected to be Completed.
        system.runningQueues.first { it.isEmpty() }
        assertTrue(listOf(a, b, c).all { manager.get(it)!!.status == DownloadStatus.Completed })
    }

    @Test
    fun `stopping a queue pauses its running item`() = runBlocking {
        val (slow) = add("slow.bin")
        // The low speed limit keeps the item downloading long enough to be stopped mid-way.
        manager.settings.globalSpeedLimit = 20_000
        system.startQueue(0)
        // Waits for both the queue to run and its item to be Downloading, so the stop hits a
        // running item.
        system.runningQueues.first { 0L in it }
        system.downloadStates.first { states -> states.any { it.status == DownloadStatus.Downloading } }
        system.stopQueue(0)
        system.runningQueues.first { it.isEmpty() }
        assertEquals(DownloadStatus.Paused, manager.get(slow)!!.status)
    }

    @Test
    fun `a queue starts at its scheduled time only while the scheduler is allowed, and a wrong time is refused`() = runBlocking {
        val (item) = add("timed.bin")
        val info = QueueInfoComponent(system, 0)
        // "25:99" isn't a valid HH:mm time and is refused.
        assertFalse(info.setScheduledStart("25:99"))
        assertTrue(info.setScheduledStart("10:30"))
        val allowed = FeatureGates.schedulerAllowed
        try {
            // With the gate closed, even a time within the scheduled minute starts nothing.
            FeatureGates.schedulerAllowed = { false }
            system.startScheduledQueues(LocalTime.of(10, 30, 15))
            assertEquals(emptySet(), system.runningQueues.value)
            FeatureGates.schedulerAllowed = { true }
            // 10:31 is past the 10:30 minute, so nothing starts, while 10:30:15 falls within it.
            system.startScheduledQueues(LocalTime.of(10, 31))
            assertEquals(emptySet(), system.runningQueues.value)
            system.startScheduledQueues(LocalTime.of(10, 30, 15))
            system.runningQueues.first { it.isEmpty() }
            assertEquals(DownloadStatus.Completed, manager.get(item)!!.status)
            assertEquals(server.data.size.toLong(), File(dataDir, "timed.bin").length())
        } finally {
            // Restores the gate so that later tests see it as it was.
            FeatureGates.schedulerAllowed = allowed
        }
    }
}
