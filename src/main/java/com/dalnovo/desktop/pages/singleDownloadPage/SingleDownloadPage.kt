/*
 * Shows one download. It builds a SingleDownloadComponent for the id, collects its progress, error
 * and job-change flows, and reads the item from the download manager again on every recomposition.
 * While the item is downloading, the live progress supplies sizes and speed; otherwise the stored
 * item's figures are used. The speed-limit field converts kilobytes to bytes and hands each valid
 * edit to the download manager. The bottom button pauses a running item or resumes one that has
 * not completed.
 */
package com.dalnovo.desktop.pages.singleDownloadPage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.AppComponent
import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.widget.ActionButton
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.util.ui.myColors
import ir.amirab.downloader.FeatureGates
import ir.amirab.downloader.downloaditem.DownloadStatus
import ir.amirab.util.compose.resources.myStringResource
import ir.amirab.util.datasize.SizeUnit
import kotlinx.coroutines.flow.runningFold

/** The page of the download [downloadId]: its progress, speed and error reason, with pause and resume. */
@Composable
fun SingleDownloadPage(component: AppComponent, downloadId: Long) {
    // Keyed on downloadId, so another id gets a new component and new flows, while the same id
    // keeps them across recompositions.
    val page = remember(downloadId) { SingleDownloadComponent(downloadId, component.downloadSystem.downloadManager) }
    // Counting the changes redraws the page on each one, and the page reads the changed item afresh
    remember(page) { page.jobChanged.runningFold(0) { count, _ -> count + 1 } }.collectAsState(0).value
    // Null until the flow first emits, so live below is null on the first frame.
    val progress by page.progress.collectAsState(null)
    val error by page.errorReason.collectAsState(null)
    // Read afresh on each recomposition that the job-change counter triggers; null when the
    // manager has no item with this id.
    val item = page.item
    Column(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (item == null) {
            Text(myStringResource(Res.string.download_item_not_found))
            // Leaves the Column early, so nothing below is drawn for a missing item.
            return@Column
        }
        Text(item.name)
        Text("${myStringResource(Res.string.status)}: ${item.status.name}")
        val running = item.status == DownloadStatus.Downloading
        // The progress of the last run stays in the flow after it ends, so it counts only while running
        val live = progress?.takeIf { running }
        // Example: while running with live downloaded 500 and contentLength 2000, the bar below
        // shows 0.25. Once paused, the item's stored figures take over.
        val downloaded = live?.downloaded ?: item.downloaded
        val total = live?.contentLength ?: item.contentLength
        // A negative total is shown as "?".
        Text("${myStringResource(Res.string.download_page_downloaded_size)}: $downloaded / ${if (total >= 0) total else "?"}")
        // Only a positive total draws the bar, which also keeps the division away from zero.
        if (total > 0) LinearProgressIndicator(downloaded.toFloat() / total, Modifier.fillMaxWidth())
        live?.let { Text("${myStringResource(Res.string.speed)}: ${it.speed} B/s") }
        // The field holds kilobytes as text, starting from the item's limit in bytes. The
        // whole-number division drops any remainder below one kilobyte. Keyed on the item id, it
        // resets for another item but not when the limit changes elsewhere.
        var limit by remember(item.id) { mutableStateOf((item.speedLimit / SizeUnit.KiloByte.bytes).toString()) }
        OutlinedTextField(
            limit,
            { text ->
                limit = text
                // Only a whole number of 0 or more reaches the manager, multiplied back to bytes.
                // Text such as "" or "-5" stays in the field and leaves the limit unchanged.
                text.toLongOrNull()?.takeIf { it >= 0 }?.let { page.downloadManager.setSpeedLimit(item.id, it * SizeUnit.KiloByte.bytes) }
            },
            enabled = FeatureGates.perDownloadSpeedLimitAllowed(),
            label = { Text("${myStringResource(Res.string.download_item_settings_speed_limit)} (KB/s, 0: ${myStringResource(Res.string.unlimited)})") },
            singleLine = true,
        )
        error?.let { Text("${myStringResource(Res.string.error)}: ${it.message}", color = myColors.error) }
        // Pause is offered while downloading. Resume is offered for every other status but
        // Completed, which gets no button.
        if (running) {
            ActionButton(myStringResource(Res.string.pause), onClick = { page.pause() })
        } else if (item.status != DownloadStatus.Completed) {
            ActionButton(myStringResource(Res.string.resume), onClick = { page.resume() })
        }
    }
}
