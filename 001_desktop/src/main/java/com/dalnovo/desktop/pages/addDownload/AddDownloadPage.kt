package com.dalnovo.desktop.pages.addDownload

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.AppComponent
import com.dalnovo.resources.Res
import com.dalnovo.shared.pages.adddownload.AddDownloadConfig
import com.dalnovo.shared.ui.widget.Text
import ir.amirab.util.compose.resources.myStringResource

/** The add-download page of [config]: its links, to add or to cancel. */
@Composable
fun AddDownloadPage(component: AppComponent, config: AddDownloadConfig) {
    val links = when (config) {
        is AddDownloadConfig.SingleAddConfig -> listOf(config.newDownload)
        is AddDownloadConfig.MultipleAddConfig -> config.links
    }
    Column(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(myStringResource(Res.string.add_download))
        for (link in links) Text(link.credentials.link)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = { component.closeAddDownloadPage(config) }) { Text(myStringResource(Res.string.add)) }
            OutlinedButton(onClick = { component.closeAddDownloadPage(config) }) { Text(myStringResource(Res.string.cancel)) }
        }
    }
}
