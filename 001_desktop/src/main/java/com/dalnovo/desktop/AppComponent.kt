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
import com.dalnovo.desktop.ui.theme.themes
import com.dalnovo.shared.pages.adddownload.AddDownloadConfig
import com.dalnovo.shared.util.DownloadSystem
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

    /** The id of the chosen [com.dalnovo.desktop.pages.settings.ThemeInfo]. */
    val theme = MutableStateFlow(themes.first().first.id)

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
}
