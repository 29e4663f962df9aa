/*
 * Shows the downloads filtered by the saved home-page state, plus a field for adding new links.
 * The search text is written back through PageStatesStorage, and the filter is applied again to
 * the live download states on each redraw. Clicking a row opens that download's own page.
 */
package com.dalnovo.desktop.pages.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.FileIconProviderInjector
import com.dalnovo.desktop.PageStatesStorageInjector
import com.dalnovo.desktop.pages.home.sections.`ComposableSingletons$DownloadListKt`
import com.dalnovo.desktop.pages.home.sections.`ComposableSingletons$FiltersKt`
import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.utils.ui.widget.MyIcon
import ir.amirab.util.compose.resources.myStringResource
import ir.amirab.util.datasize.SizeUnit

/** The downloads, narrowed by the search box, with a field that adds new links. */
@Composable
fun HomePage(component: AppComponent) {
    // Both are resolved once and kept for as long as HomePage stays composed.
    val pageStates = remember { PageStatesStorageInjector(component, null, null)() }
    val fileIcons = remember { FileIconProviderInjector(component, null, null)() }
    // Comes from storage, so the search text is kept there rather than in this composable.
    val state by pageStates.homePageState.collectAsState()
    // Filters every download state; the list is empty until the first states arrive.
    val downloads = state.filter(component.downloadSystem.downloadStates.collectAsState(emptyList()).value)
    Column(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Held only in composition, so typed links are lost when the page leaves the screen.
        var links by remember { mutableStateOf("") }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(links, { links = it }, Modifier.weight(1f), label = { Text(myStringResource(Res.string.download_link)) })
            // The text is cleared only when addLinks accepts it; a refused text stays, and
            // addLinks shows a message.
            Button(onClick = { if (component.addLinks(links)) links = "" }) { Text(myStringResource(Res.string.new_download)) }
        }
        OutlinedTextField(
            state.searchText,
            { pageStates.setHomePageState(state.copy(searchText = it)) },
            Modifier.fillMaxWidth(),
            placeholder = { Text(myStringResource(Res.string.search)) },
            leadingIcon = `ComposableSingletons$FiltersKt`.searchIcon,
            singleLine = true,
        )
        Box(Modifier.fillMaxWidth().weight(1f)) {
            // The placeholder is drawn beneath the empty list inside the same Box.
            if (downloads.isEmpty()) `ComposableSingletons$DownloadListKt`.emptyListPlaceholder(this)
            LazyColumn {
                // Rows are keyed by download id, so they keep their identity when the filtered
                // list changes.
                items(downloads, key = { it.id }) { item ->
                    Row(
                        Modifier.fillMaxWidth().clickable { component.openPage(AppComponent.Page.SingleDownload(item.id)) }.padding(4.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        MyIcon(fileIcons.iconFor(item.name), null, Modifier.size(16.dp))
                        Text(item.name, Modifier.weight(1f))
                        // A negative length is shown as "?".
                        Text(sizeText(item.contentLength))
                        Text(item.status.name, Modifier.width(96.dp))
                    }
                }
            }
        }
    }
}

/** [bytes] in the largest unit that it fills, or "?" while unknown. */
private fun sizeText(bytes: Long): String {
    // A negative count means the length is not known yet.
    if (bytes < 0) return "?"
    // Byte always qualifies, so last always finds an entry; the result is the last unit in
    // declared order that the byte count reaches.
    val unit = SizeUnit.entries.last { it == SizeUnit.Byte || bytes >= it.bytes }
    // Rounds to one decimal place in the default locale, so the separator can be a comma; for
    // example, a ratio of 1.25 prints as "1.3".
    return "%.1f %s".format(bytes.toDouble() / unit.bytes, unit)
}
