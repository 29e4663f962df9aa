package com.dalnovo.desktop.pages.singleDownloadPage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.AppComponent
import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.widget.Text
import ir.amirab.util.compose.resources.myStringResource

/** The page of the download [downloadId]. */
@Composable
fun SingleDownloadPage(component: AppComponent, downloadId: Long) {
    val downloads by component.downloadSystem.downloadManager.downloads.collectAsState()
    val item = downloads.firstOrNull { it.id == downloadId }
    Column(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (item == null) {
            Text(myStringResource(Res.string.download_item_not_found))
            return@Column
        }
        Text(item.name)
        Text("${myStringResource(Res.string.status)}: ${item.status.name}")
    }
}
