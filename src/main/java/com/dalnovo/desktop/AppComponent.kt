package com.dalnovo.desktop

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.pages.ChildPages
import com.arkivanov.decompose.router.pages.Pages
import com.arkivanov.decompose.router.pages.PagesNavigation
import com.arkivanov.decompose.router.pages.childPages
import com.arkivanov.decompose.router.pages.navigate
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.bringToFront
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.value.Value
import com.dalnovo.desktop.licensing.ProFeatureGate
import com.dalnovo.desktop.storage.AppSettingsStorage
import com.dalnovo.desktop.integration.HyperDmLinkScheme
import com.dalnovo.resources.Res
import com.dalnovo.shared.pages.adddownload.AddDownloadConfig
import com.dalnovo.shared.pages.adddownload.AddDownloadCredentialsInUiProps
import com.dalnovo.shared.pages.adddownload.ImportOptions
import com.dalnovo.shared.storage.ISelectQueueStorage
import com.dalnovo.shared.util.DownloadSystem
import ir.amirab.downloader.downloaditem.torrent.TorrentLinks
import ir.amirab.util.compose.resources.Strings
import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The main window's component. */
class AppComponent(
    componentContext: ComponentContext,
) : ComponentContext by componentContext, KoinComponent {
    val downloadSystem: DownloadSystem = downloadSystemProvider()()

    /** The title and message last given to [tellUser], shown in the window until dismissed. */
    val userMessage = MutableStateFlow<Pair<String, String>?>(null)
    fun tellUser(title: String, message: String) {
        userMessage.value = title to message
    }

    val proFeatureGate = ProFeatureGate(get(), downloadSystem.downloadManager, ::tellUser)

    /** The settings page's values, kept in the data folder. */
    val settings: AppSettingsStorage = get()

    /** The id of the chosen [com.dalnovo.desktop.pages.settings.ThemeInfo]. */
    val theme = settings.theme

    sealed interface Page {
        data object Home : Page
        data object Queues : Page
        data object Settings : Page
        data object PerHostSettings : Page
        data class SingleDownload(val downloadId: Long) : Page
    }

    private val pageNavigation = StackNavigation<Page>()
    val pages: Value<ChildStack<Page, Page>> = childStack(
        source = pageNavigation,
        serializer = null,
        initialConfiguration = Page.Home,
        key = "pages",
        childFactory = { config, _ -> config },
    )

    fun openPage(page: Page) = pageNavigation.bringToFront(page)

    val addDownloadPageControl = PagesNavigation<AddDownloadConfig>()
    val addDownloadPages: Value<ChildPages<AddDownloadConfig, AddDownloadConfig>> = childPages(
        source = addDownloadPageControl,
        serializer = null,
        initialPages = { Pages() },
        key = "addDownloadPages",
        childFactory = { config, _ -> config },
    )

    fun closeAddDownloadPage(config: AddDownloadConfig) = addDownloadPageControl.navigate { pages ->
        val items = pages.items - config
        Pages(items, items.lastIndex)
    }

    init {
        // A silent page asks nothing: its links are added and started as they come
        addDownloadPages.subscribe { pages ->
            pages.items.map { it.configuration }.filter { it.importOptions.silentImportOptions?.silentDownload == true }
                .forEach { config -> addDownloads(config, null, start = true) }
        }
    }

    /**
     * Opens the add page for the links in [text], one a line; an empty or malformed one is refused
     * with a message. False when refused.
     */
    fun addLinks(text: String): Boolean {
        val links = text.lines().map(String::trim).filter(String::isNotEmpty)
        val bad = links.firstOrNull { link ->
            !TorrentLinks.isMagnet(link) && runCatching { URI(link) }.getOrNull()
                ?.let { it.scheme?.lowercase() in listOf("http", "https") && !it.host.isNullOrEmpty() } != true
        }
        if (links.isEmpty() || bad != null) {
            tellUser(Strings.get(Res.string.invalid_url), bad.orEmpty())
            return false
        }
        val credentials = links.map { AddDownloadCredentialsInUiProps(HyperDmLinkScheme.credentialsFor(it, null, null)) }
        OpenAddDownloadDialogAction(credentials, this, ImportOptions())()
        return true
    }

    /**
     * Adds the links of [config], each saved as its name and folder in [targets] (or where its link
     * and category say when null), to the queue chosen in [ISelectQueueStorage], starts them when
     * [start], and closes the page.
     */
    fun addDownloads(config: AddDownloadConfig, targets: List<Pair<String, String>>?, start: Boolean) {
        val queueId = get<ISelectQueueStorage>().selectedQueueId?.takeIf { downloadSystem.queueManager.get(it) != null }
        config.links.forEachIndexed { index, link ->
            val name = targets?.get(index)?.first ?: downloadSystem.suggestedName(link.credentials.link)
            val folder = targets?.get(index)?.second ?: downloadSystem.categoryManager.folderFor(name)
            downloadSystem.addDownload(link.credentials, name, folder, queueId, start)
        }
        closeAddDownloadPage(config)
    }
}
