/*
 * Runs the app with licensing switched on by system properties, against the licence server that
 * standIn serves. A new copy starts a 14-day trial, and an unknown key is refused without changing
 * that state. A trial record past its end gives Free and locks pro features, and a clock set back
 * gives Free. An unreachable server is reported, and without the licensing property the state is
 * Disabled and counts as pro.
 */
package com.dalnovo.desktop.licensing

import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.pages.settings.settingsConfigurables
import com.dalnovo.desktop.startApp
import com.dalnovo.desktop.ui.configurable.platform.item.LicenseConfigurable
import com.dalnovo.shared.util.ProFeatures
import com.dalnovo.stubs.LicenseServerStandIn
import ir.amirab.downloader.downloaditem.DownloadStatus
import ir.amirab.downloader.downloaditem.torrent.TorrentDownloadCredentials
import java.io.File
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.context.stopKoin

class LicenseTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var dataDir = Files.createTempDirectory("data").toFile()
    private val standIn = LicenseServerStandIn()
    private lateinit var component: AppComponent
    /**
     * Looked up again on each read, so after a restart it reaches the new app's manager; single
     * fails unless exactly one LicenseConfigurable exists.
     */
    private val licence get() = settingsConfigurables(component.settings, component.getKoin().get())
        .filterIsInstance<LicenseConfigurable>().single().licenseManager

    /**
     * The properties are set before startApp so that the app it builds sees them.
     */
    private fun start(server: String = standIn.url) {
        System.setProperty("hyperdm.licensing", "true")
        System.setProperty("hyperdm.licenseServer", server)
        SwingUtilities.invokeAndWait { component = startApp(dataDir, LifecycleRegistry(), scope) }
    }

    @AfterTest
    fun stop() {
        // Cleared so that no later test starts with licensing on.
        System.clearProperty("hyperdm.licensing")
        System.clearProperty("hyperdm.licenseServer")
        standIn.close()
        scope.cancel()
        stopKoin()
    }

    @Test
    fun `the trial runs from the start, a key is refused by the server and a Free copy blocks torrents`() = runBlocking {
        start()
        // The state reaches Trial only some time after startup, so it is awaited; withTimeout
        // fails the test instead of letting it hang.
        val trial = withTimeout(10_000) { licence.state.first { it is LicenseState.Trial } } as LicenseState.Trial
        assertEquals(14, trial.daysLeft())
        // The message names the key without its trailing space, so the space is dropped before the
        // key is sent.
        assertEquals("The licence key HDM-AAAAA isn't known to this licence server.", licence.activate("HDM-AAAAA "))
        // A refused key leaves the trial state unchanged.
        assertEquals(trial, licence.state.value)

        // A copy whose trial record is past its end. Its own folder, since the first copy's sync
        // still runs in this JVM and would write its record back
        stopKoin()
        // dataDir is a var so that the second copy gets this fresh folder.
        dataDir = Files.createTempDirectory("data").toFile()
        val now = System.currentTimeMillis()
        // The record's first time is 15 days back, one day past the 14-day trial, and its second
        // is now.
        LocalTrialRecord(dataDir).write(LocalTrialRecord.Record(now - 15.days.inWholeMilliseconds, now))
        start()
        assertEquals(LicenseState.Free(LicenseState.Free.Reason.TrialEnded), withTimeout(10_000) { licence.state.first { it is LicenseState.Free } })
        withTimeout(10_000) { ProFeatures.unlocked.first { !it } }
        // With pro locked, the manager's thread cap is 8.
        assertEquals(8, component.downloadSystem.downloadManager.settings.maxThreadCount)
        // Adding a magnet link through the UI is refused with a message and opens no page.
        component.addLinks("magnet:?xt=urn:btih:def")
        assertEquals("Pro feature: Torrents", component.userMessage.value?.first)
        assertTrue(component.userMessage.value!!.second.startsWith("Your 14-day trial has ended."))
        assertTrue(component.addDownloadPages.value.items.isEmpty())
        // Added straight through downloadSystem, so the gate shows only at start, which tells the
        // user and leaves the item Added.
        val torrent = component.downloadSystem.addDownload(TorrentDownloadCredentials("magnet:?xt=urn:btih:abc"), "t", dataDir.path, null, false)
        component.downloadSystem.downloadManager.start(torrent.id)
        assertEquals("\"t\" can't start", component.userMessage.value?.first)
        assertEquals(DownloadStatus.Added, component.downloadSystem.downloadManager.downloads.value.single().status)
    }

    @Test
    fun `a clock set back closes the gate, an unreachable server is told, and without the flag licensing is off`() = runBlocking {
        // The stand-in closed: its address now reaches nothing
        standIn.close()
        start()
        withTimeout(10_000) { licence.state.first { it is LicenseState.Trial } }
        // A time 7 hours before now is earlier than what the trial has already seen, so it counts
        // as a clock change.
        assertEquals(
            LicenseState.Free(LicenseState.Free.Reason.ClockChanged),
            licence.evaluate(System.currentTimeMillis() - 7.hours.inWholeMilliseconds),
        )
        // standIn was closed first, so activation can't connect and no license.key file is
        // written.
        assertEquals("Couldn't reach the licence server. Check your internet connection.", licence.activate("HDM-AAAAA"))
        assertFalse(File(dataDir, "license.key").exists())

        stopKoin()
        System.clearProperty("hyperdm.licensing")
        // Restarts over the same folder with the licensing property cleared.
        SwingUtilities.invokeAndWait { component = startApp(dataDir, LifecycleRegistry(), scope) }
        assertEquals(LicenseState.Disabled, licence.state.value)
        // With licensing off, the copy counts as pro.
        assertTrue(licence.isPro())
    }
}
