/*
 * Forwards only DownloadManagerEvents.OnJobChanged values downstream and drops every other value,
 * including null.
 */
package com.dalnovo.shared.singledownloadpage

import ir.amirab.downloader.DownloadManagerEvents
import kotlinx.coroutines.flow.FlowCollector

class OnJobChangedCollector(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is DownloadManagerEvents.OnJobChanged) {
            // The event is passed on as the same object, still typed Any?.
            collector.emit(value)
        }
    }
}
