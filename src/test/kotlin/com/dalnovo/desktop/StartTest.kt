/*
 * Starts the app with its real module on the Swing thread and checks that it opens on Home and
 * that openPage moves to each of Queues, Settings and PerHostSettings. It also checks that the
 * same link passed twice to OpenAddDownloadDialogAction opens a single-add page; stop cancels the
 * scope and Koin afterwards.
 */
package com.dalnovo.desktop

import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.dalnovo.shared.pages.adddownload.AddDownloadConfig
import com.dalnovo.shared.pages.adddownload.AddDownloadCredentialsInUiProps
import com.dalnovo.shared.pages.adddownload.ImportOptions
import ir.amirab.downloader.downloaditem.http.HttpDownloadCredentials
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.koin.core.context.stopKoin

class StartTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @AfterTest
    fun stop() {
        scope.cancel()
        stopKoin()
    }

    @Test
    fun `the real module starts AppComponent, its pages open and an added link opens the add page`() = SwingUtilities.invokeAndWait {
        val component = startApp(Files.createTempDirectory("start").toFile(), LifecycleRegistry(), scope)
        assertEquals(AppComponent.Page.Home, component.pages.value.active.configuration)
        for (page in listOf(AppComponent.Page.Queues, AppComponent.Page.Settings, AppComponent.Page.PerHostSettings)) {
            component.openPage(page)
            assertEquals(page, component.pages.value.active.configuration)
        }

        val link = AddDownloadCredentialsInUiProps(HttpDownloadCredentials("http://127.0.0.1/file.bin"))
        // The two equal links collapse to one, so a SingleAddConfig rather than a multiple one is
        // expected.
        OpenAddDownloadDialogAction(listOf(link, link), component, ImportOptions())()
        val pages = component.addDownloadPages.value
        // Only the selected page is compared.
        assertEquals(AddDownloadConfig.SingleAddConfig(link, ImportOptions()), pages.items[pages.selectedIndex].configuration)
    }
}
