/*
 * Lets the user review the links of one add-download request before they are added. Each link gets
 * an editable name and folder, filled from the download system's suggestion. Either action button
 * passes the trimmed values to AppComponent.addDownloads, which adds the links and closes the
 * page.
 */
package com.dalnovo.desktop.pages.addDownload

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.pages.addDownload.shared.selectQueueLambda
import com.dalnovo.resources.Res
import com.dalnovo.shared.pages.adddownload.AddDownloadConfig
import com.dalnovo.shared.ui.widget.Text
import ir.amirab.util.compose.resources.myStringResource

/** The add-download page of [config]: each link's file name and folder, the queue, and whether to start now. */
@Composable
fun AddDownloadPage(component: AppComponent, config: AddDownloadConfig) {
    val system = component.downloadSystem
    // The name that each link suggests, and the folder of its category
    val targets = remember(config) {
        // Kept across recompositions and rebuilt only for a different config, so the user's edits
        // survive redraws.
        config.links.map {
            val name = system.suggestedName(it.credentials.link)
            mutableStateOf(name) to mutableStateOf(system.categoryManager.folderFor(name))
        }
    }
    Column(Modifier.fillMaxSize().padding(8.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(myStringResource(Res.string.add_download))
        // targets was mapped from config.links, so the zip pairs every link with its own fields.
        for ((link, target) in config.links.zip(targets)) {
            val (name, folder) = target
            Text(link.credentials.link)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(name.value, { name.value = it }, Modifier.weight(1f), label = { Text(myStringResource(Res.string.name)) }, singleLine = true)
                OutlinedTextField(folder.value, { folder.value = it }, Modifier.weight(1f), label = { Text(myStringResource(Res.string.location)) }, singleLine = true)
            }
        }
        // addDownloads reads the chosen queue from ISelectQueueStorage and uses none when that
        // queue no longer exists.
        selectQueueLambda()
        // Both action buttons stay disabled while any name or folder is empty or only whitespace.
        val ready = targets.all { it.first.value.isNotBlank() && it.second.value.isNotBlank() }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Download adds the links and starts them; Add only queues them.
            for ((label, start) in listOf(Res.string.download to true, Res.string.add to false)) {
                Button(enabled = ready, onClick = {
                    component.addDownloads(config, targets.map { it.first.value.trim() to it.second.value.trim() }, start)
                }) { Text(myStringResource(label)) }
            }
            // Closes the page without adding anything.
            OutlinedButton(onClick = { component.closeAddDownloadPage(config) }) { Text(myStringResource(Res.string.cancel)) }
        }
    }
}
