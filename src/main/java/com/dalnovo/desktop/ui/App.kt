/*
 * Lays out the main window inside AppTheme, which takes the theme and the font setting, so a
 * change to either recomposes the whole window. A row of tab buttons calls component.openPage and
 * bolds the tab equal to the active configuration of the pages stack. Below sit the user message,
 * if there is one, and a box that fills the remaining height. That box shows the selected
 * add-download page when one exists, and otherwise the active page of the stack. UserMessage both
 * reads and clears component.userMessage.
 */
package com.dalnovo.desktop.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.AppComponent.Page
import com.dalnovo.desktop.pages.addDownload.AddDownloadPage
import com.dalnovo.desktop.pages.home.HomePage
import com.dalnovo.desktop.pages.perhostsettings.PerHostSettingsPage
import com.dalnovo.desktop.pages.queue.QueuesPage
import com.dalnovo.desktop.pages.settings.SettingsPage
import com.dalnovo.desktop.pages.singleDownloadPage.SingleDownloadPage
import com.dalnovo.desktop.ui.theme.AppTheme
import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.util.ui.myColors
import ir.amirab.util.compose.resources.myStringResource

/** The main window: the page tabs, the current page, the add-download page over it and the user's message. */
@Composable
fun App(component: AppComponent) {
    val theme by component.theme.collectAsState()
    val font by component.settings.font.collectAsState()
    AppTheme(theme, font) {
        Surface(Modifier.fillMaxSize()) {
            Column {
                // subscribeAsState turns the Decompose stack into Compose state, so any change of
                // the stack recomposes this column.
                val stack by component.pages.subscribeAsState()
                // The top of the stack decides both which tab is bold and which page is drawn.
                val page = stack.active.configuration
                Row(Modifier.fillMaxWidth().background(myColors.surface), verticalAlignment = Alignment.CenterVertically) {
                    // Page.SingleDownload has no tab, so while it is active no tab is bold.
                    for ((tab, label) in listOf(
                        Page.Home to myStringResource(Res.string.show_downloads),
                        Page.Queues to myStringResource(Res.string.queues),
                        Page.Settings to myStringResource(Res.string.settings),
                        Page.PerHostSettings to "Per-host settings",
                    )) {
                        TextButton(onClick = { component.openPage(tab) }) {
                            Text(label, fontWeight = if (tab == page) FontWeight.Bold else null, color = myColors.onBackground)
                        }
                    }
                }
                // Placed between the tabs and the page, so a message pushes the page down rather
                // than covering it.
                UserMessage(component)
                val addPages by component.addDownloadPages.subscribeAsState()
                // getOrNull keeps an empty list or an out-of-range selectedIndex from throwing;
                // null then means no add-download page is shown.
                val addConfig = addPages.items.getOrNull(addPages.selectedIndex)?.configuration
                // weight(1f) gives the page all the height left after the tabs and the message.
                Box(Modifier.weight(1f).fillMaxWidth()) {
                    when {
                        // An open add-download page takes precedence over whichever tab is active.
                        addConfig != null -> AddDownloadPage(component, addConfig)
                        page is Page.Home -> HomePage(component)
                        page is Page.Queues -> QueuesPage(component)
                        page is Page.Settings -> SettingsPage(component)
                        page is Page.PerHostSettings -> PerHostSettingsPage(component)
                        // The download id is carried inside the configuration itself.
                        page is Page.SingleDownload -> SingleDownloadPage(component, page.downloadId)
                    }
                }
            }
        }
    }
}

/** What [AppComponent.tellUser] was last given, with a button that dismisses it. */
@Composable
private fun UserMessage(component: AppComponent) {
    val message by component.userMessage.collectAsState()
    // A null message returns before anything is drawn, so the row disappears once the close button
    // writes null. Otherwise the message is split into title and text.
    val (title, text) = message ?: return
    Row(
        Modifier.fillMaxWidth().background(myColors.error).padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the text take the free width and keeps the close button at the right
        // edge.
        Column(Modifier.weight(1f)) {
            Text(title, color = myColors.background, fontWeight = FontWeight.Bold)
            Text(text, color = myColors.background)
        }
        // Writing null straight into the flow is what dismisses the message.
        TextButton(onClick = { component.userMessage.value = null }) {
            Text(myStringResource(Res.string.close), color = myColors.background)
        }
    }
}
