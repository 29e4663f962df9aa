/*
 * Builds the app's object graph with Koin, starts its background services, and opens the main
 * window. appModule registers one shared instance of each manager and storage, most of them backed
 * by a file in the data folder; startApp resolves them and starts them in a fixed order. main
 * first tries to hand its link to an instance that is already running and exits if that succeeds.
 * Otherwise it builds the component on the Swing thread, opens the single-instance service and the
 * integration, and then shows the window.
 */
package com.dalnovo.desktop

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.dalnovo.desktop.licensing.LicenseManager
import com.dalnovo.desktop.storage.AppSettingsStorage
import com.dalnovo.desktop.storage.PageStatesStorage
import com.dalnovo.desktop.ui.App
import com.dalnovo.desktop.utils.singleInstance.SingleInstance
import com.dalnovo.desktop.utils.singleInstance.SingleInstanceService
import com.dalnovo.integration.Integration
import com.dalnovo.integration.IntegrationHandler
import com.dalnovo.shared.storage.ISelectQueueStorage
import com.dalnovo.shared.storage.SelectQueueStorage
import com.dalnovo.shared.util.DownloadSystem
import com.dalnovo.shared.util.FileIconProvider
import com.dalnovo.shared.utils.category.CategoryManager
import com.dalnovo.shared.utils.perhostsettings.PerHostSettingsManager
import ir.amirab.downloader.DownloadManager
import ir.amirab.downloader.downloadItemsModule
import ir.amirab.downloader.queue.QueueManager
import java.io.File
import javax.swing.SwingUtilities
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.swing.Swing
import kotlinx.serialization.json.Json
import org.koin.core.context.startKoin
import org.koin.dsl.module

/** Everything the providers of 001_desktop and the injectors of 002_desktop resolve. */
fun appModule(dataDir: File) = module {
    // Unknown keys in stored JSON are skipped, so a file with extra fields still loads; default
    // values are written out too.
    single { Json { ignoreUnknownKeys = true; encodeDefaults = true; serializersModule = downloadItemsModule } }
    // Each manager below gets its own file in the data folder and the one shared Json.
    single { DownloadManager(File(dataDir, "downloads.json"), get()) }
    single { QueueManager(File(dataDir, "queues.json"), get()) }
    single { DownloadSystem(get(), get(), get()) }
    // The default download folder is Downloads under the user's home, not the data folder.
    single { CategoryManager(File(System.getProperty("user.home"), "Downloads")) }
    single { PerHostSettingsManager(File(dataDir, "per_host_settings.json"), get()) }
    single { AppSettingsStorage(File(dataDir, "settings.json"), get()) }
    single { FileIconProvider(get()) }
    single { LicenseManager(dataDir, BuildConfig.APP_VERSION) }
    single { PageStatesStorage(File(dataDir, "page_states.json"), get()) }
    single<ISelectQueueStorage> { SelectQueueStorage(File(dataDir, "selected_queue")) }
    // The port is read from settings only when this singleton is first built.
    single { Integration(get<AppSettingsStorage>().integrationPort) }
    single { IntegrationHandler(get(), get()) }
}

/** Starts Koin, the licence, the Pro gate and the settings, and gives the main window's component. */
fun startApp(dataDir: File, lifecycle: LifecycleRegistry, scope: CoroutineScope): AppComponent {
    // Made first so every file the singletons open has a folder; it does nothing when the folder
    // already exists.
    dataDir.mkdirs()
    val koin = startKoin { modules(appModule(dataDir)) }.koin
    val component = AppComponent(DefaultComponentContext(lifecycle))
    // Registers this exact instance, so anything that later resolves AppComponent from Koin gets
    // the window's component.
    koin.declare(component)
    koin.get<LicenseManager>().start(scope)
    component.proFeatureGate.start(scope)
    component.downloadSystem.startScheduler()
    val downloadSettings = component.downloadSystem.downloadManager.settings
    koin.get<AppSettingsStorage>().start(scope, downloadSettings)
    // The download manager's settings ask this lookup for a host's overrides, and get null when
    // the host has none.
    downloadSettings.perHost = koin.get<PerHostSettingsManager>()::forHost
    return component
}

/** Opens the main window, or hands the link in [args] to the instance already running and ends. */
fun main(args: Array<String>) {
    val dataDir = File(System.getProperty("user.home"), BuildConfig.DATA_DIR_NAME)
    val link = args.firstOrNull()
    val singleInstance = SingleInstance(File(dataDir, "instance_port"))
    // True means another running instance took the link, so this process ends with status 0.
    if (runBlocking { singleInstance.handOver(link) }) exitProcess(0)
    val lifecycle = LifecycleRegistry()
    // SupervisorJob keeps one failing coroutine from cancelling the others; all of them run on the
    // Swing event thread.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Swing)
    // Set inside invokeAndWait, which blocks until the block finishes, so it is assigned before
    // any later use.
    lateinit var component: AppComponent
    // Decompose wants its components made on the Swing thread
    SwingUtilities.invokeAndWait {
        component = startApp(dataDir, lifecycle, scope)
        lifecycle.resume()
    }
    // Null until the window is composed; the service reads it through the lambda, so it sees the
    // later value.
    var window: ComposeWindow? = null
    val service = SingleInstanceService(component, { window }, { exitProcess(0) })
    runBlocking {
        // Served before the integration starts, so later launches can hand their links to this
        // process.
        singleInstance.serve(service)
        component.integrationProvider()().start()
    }
    // A link given on the command line is handled the same way as a deep link.
    link?.let { scope.launch { service.handleDeepLink(it) } }
    application {
        Window(
            onCloseRequest = ::exitApplication,
            title = BuildConfig.APP_NAME,
            state = rememberWindowState(width = 900.dp, height = 600.dp),
        ) {
            window = this.window
            // Runs once, on the window's first composition.
            LaunchedEffect(Unit) { service.ready.value = true }
            App(component)
        }
    }
}
