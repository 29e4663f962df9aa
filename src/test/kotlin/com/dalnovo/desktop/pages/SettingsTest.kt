/*
 * Starts the real app over a fresh temporary data folder, changes settings through the same
 * configurables the settings and per-host pages build, and checks each value on the running
 * download manager and again after a restart over the same folder. Downloads go to a local
 * TestFileServer, which also answers as the proxy, so a link to a host that cannot resolve
 * completes only when the proxy setting is really applied. A restart stops the global Koin context
 * and calls startApp again, replacing component, so every lookup goes through component anew
 * rather than keeping objects from the previous start.
 */
package com.dalnovo.desktop.pages

import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.pages.perhostsettings.perHostConfigurables
import com.dalnovo.desktop.pages.settings.settingsConfigurables
import com.dalnovo.desktop.startApp
import com.dalnovo.desktop.ui.configurable.comon.item.DnsConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.IntConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.ProxyConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.SpeedLimitConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.ThemeConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.ToggleableSpeedLimitConfigurable
import com.dalnovo.desktop.ui.configurable.platform.item.FontConfigurable
import com.dalnovo.shared.storage.DnsSettings
import com.dalnovo.shared.ui.configurable.Configurable
import com.dalnovo.shared.util.dns.DnsModes
import com.dalnovo.shared.utils.perhostsettings.PerHostSettingsItem
import com.dalnovo.shared.utils.perhostsettings.PerHostSettingsManager
import ir.amirab.downloader.TestFileServer
import ir.amirab.downloader.connection.proxy.ProxyConfig
import ir.amirab.downloader.connection.proxy.ProxyMode
import ir.amirab.downloader.downloaditem.DownloadStatus
import ir.amirab.downloader.downloaditem.IDownloadItem
import ir.amirab.downloader.downloaditem.http.HttpDownloadCredentials
import java.io.File
import java.net.URI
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
import kotlinx.coroutines.runBlocking
import org.koin.core.context.stopKoin

class SettingsTest {
    /**
     * SupervisorJob keeps one failing child from cancelling the rest of the app's work; the scope
     * is cancelled in stop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Kept for the life of the test instance, so the settings file saved before a restart is the
     * one read after it.
     */
    private val dataDir = Files.createTempDirectory("data").toFile()
    private val server = TestFileServer()
    private lateinit var component: AppComponent
    /**
     * A getter rather than a stored value, so after a restart it returns the new component's
     * manager.
     */
    private val manager get() = component.downloadSystem.downloadManager

    /**
     * Each test begins with a running app; the kept-file test stops it again before writing
     * settings.json.
     */
    init {
        start()
    }

    /**
     * invokeAndWait runs startApp on the Swing event thread and blocks until it returns, so
     * component is set before the test goes on.
     */
    private fun start() = SwingUtilities.invokeAndWait { component = startApp(dataDir, LifecycleRegistry(), scope) }

    /**
     * stopKoin clears the global Koin context left by the last start before startApp runs again
     * over the same dataDir.
     */
    private fun restart() {
        stopKoin()
        start()
    }

    /**
     * Runs after every test: closes the file server, cancels the app's coroutines and clears Koin
     * so the next test instance can start its own app.
     */
    @AfterTest
    fun stop() {
        server.close()
        scope.cancel()
        stopKoin()
    }

    /**
     * Builds the configurable list anew from the current component on each call and takes the
     * first of type T, so after a restart it acts on the new settings; the tests expect the first
     * IntConfigurable to drive the thread count.
     */
    private inline fun <reified T : Configurable<*>> item(): T =
        settingsConfigurables(component.settings, component.getKoin().get()).filterIsInstance<T>().first()

    /** Downloads [link] to [name] in the data folder and waits for its end. */
    private fun download(link: String, name: String): IDownloadItem = runBlocking {
        // start = true queues the download at once; join suspends until it has ended and get then
        // reads its final state, with !! failing the test if the item is gone.
        val item = component.downloadSystem.addDownload(HttpDownloadCredentials(link), name, dataDir.path, null, start = true)
        manager.join(item.id)
        manager.get(item.id)!!
    }

    @Test
    fun `the settings page's theme, font, threads and proxy are used and kept after a restart`() {
        // The proxy points at the file server itself: a proxied request line carries the absolute
        // link, whose path /file.bin the server matches, so it serves its data whatever the host
        // name.
        val proxyPort = URI(server.url).port
        assertTrue(item<ThemeConfigurable>().set("dark"))
        assertTrue(item<FontConfigurable>().set("system:DejaVu%20Sans"))
        assertTrue(item<IntConfigurable>().set(2))
        assertTrue(item<ProxyConfigurable>().set(ProxyConfig(ProxyMode.Manual, host = "127.0.0.1", port = proxyPort)))
        // A host that does not exist is reached through the proxy alone
        assertEquals(DownloadStatus.Completed, download("http://no-such-host.invalid/file.bin", "manual.bin").status)
        assertContentEquals(server.data, File(dataDir, "manual.bin").readBytes())
        // The probe, then one request a thread
        assertEquals(3, server.requestedRanges.size)

        // Nothing is set again after this: each value below must come from what the first start
        // saved in dataDir.
        restart()
        assertEquals("dark", component.theme.value)
        assertEquals("system:DejaVu%20Sans", component.settings.font.value)
        assertEquals(2, manager.settings.threadCount)
        assertEquals(proxyPort, manager.settings.proxy.port)

        val pac = File(dataDir, "proxy.pac")
        pac.writeText(
            """function FindProxyForURL(url, host) {
              |  return shExpMatch(host, "*.invalid") && isInNet("127.0.0.1", "127.0.0.0", "255.0.0.0") ? "PROXY 127.0.0.1:$proxyPort; DIRECT" : "DIRECT";
              |}""".trimMargin()
        )
        // pacUrl is a file: URI to the script just written.
        assertTrue(item<ProxyConfigurable>().set(ProxyConfig(ProxyMode.Pac, pacUrl = pac.toURI().toString())))
        // no-such-host.invalid can only be reached if the PAC script is read and its PROXY entry
        // used.
        assertEquals(DownloadStatus.Completed, download("http://no-such-host.invalid/file.bin", "pac.bin").status)
    }

    @Test
    fun `bad values are refused and leave the kept ones in force`() {
        // A negative limit is refused, and the accepted one after it reaches the live manager at
        // once.
        assertFalse(item<SpeedLimitConfigurable>().set(-1))
        assertTrue(item<SpeedLimitConfigurable>().set(300_000))
        assertEquals(300_000, manager.settings.globalSpeedLimit)
        assertFalse(item<IntConfigurable>().set(0))
        val proxy = item<ProxyConfigurable>()
        // Refused in turn: Manual without a port, Manual without a host, and a PAC address that is
        // not a URL.
        assertFalse(proxy.set(ProxyConfig(ProxyMode.Manual, host = "127.0.0.1")), "an empty port")
        assertFalse(proxy.set(ProxyConfig(ProxyMode.Manual, port = 8080)), "no address")
        assertFalse(proxy.set(ProxyConfig(ProxyMode.Pac, pacUrl = "no url")))
        // Custom DNS without any server given is refused here.
        assertFalse(item<DnsConfigurable>().set(DnsSettings(DnsModes.Custom)))
        assertFalse(item<FontConfigurable>().set("nowhere:Font"))
        assertFalse(item<ThemeConfigurable>().set("purple"))

        // After the restart only the accepted speed limit survives; 8 threads and the default
        // ProxyConfig and DnsSettings show the refused values were neither applied nor saved.
        restart()
        assertEquals(300_000, manager.settings.globalSpeedLimit)
        assertEquals(8, manager.settings.threadCount)
        assertEquals(ProxyConfig(), manager.settings.proxy)
        assertEquals(DnsSettings(), component.settings.dns.value)
    }

    @Test
    fun `a kept settings file without some fields takes their defaults`() {
        // The app from init is stopped first so the file below is in place before the next start
        // reads it.
        stopKoin()
        // threadCount and proxy mode are given; proxy lacks host and port, dns lacks its server
        // field, and theme and speed limits are absent.
        File(dataDir, "settings.json").writeText("""{"threadCount":3,"proxy":{"mode":"System"},"dns":{"mode":"Custom"}}""")
        start()
        assertEquals(3, manager.settings.threadCount)
        assertEquals(ProxyConfig(mode = ProxyMode.System), manager.settings.proxy)
        // The missing dns field becomes an empty string while the mode from the file is kept.
        assertEquals(DnsSettings(DnsModes.Custom, ""), component.settings.dns.value)
        // No theme in the file, so the default light is used.
        assertEquals("light", component.theme.value)
    }

    @Test
    fun `a host's overrides are kept and used for downloads from that host`() {
        val hosts = component.getKoin().get<PerHostSettingsManager>()
        val (threads, speedLimit) = perHostConfigurables(hosts, "127.0.0.1", CoroutineScope(Dispatchers.Unconfined))
        assertTrue((threads as IntConfigurable).set(1))
        // A per-host limit of 0 is refused; 200 000 is then accepted.
        assertFalse((speedLimit as ToggleableSpeedLimitConfigurable).set(0))
        assertTrue(speedLimit.set(200_000))

        restart()
        // The new start has read the override back from dataDir.
        assertEquals(PerHostSettingsItem("127.0.0.1", 1, 200_000), component.getKoin().get<PerHostSettingsManager>().forHost("127.0.0.1"))
        val started = System.nanoTime()
        assertEquals(DownloadStatus.Completed, download(server.url, "host.bin").status)
        // 300 000 bytes at 200 000 a second, over the probe's connection and one more
        assertTrue(System.nanoTime() - started > 1_000_000_000)
        // The per-host thread count of 1 gives the probe plus one part, not the default count.
        assertEquals(2, server.requestedRanges.size)
    }
}
