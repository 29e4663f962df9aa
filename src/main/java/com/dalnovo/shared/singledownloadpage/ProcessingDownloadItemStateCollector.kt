/*
 * Passes on only ProcessingDownloadItemState values and drops everything else, including null,
 * while the downstream type stays Any?.
 */
package com.dalnovo.shared.singledownloadpage

import ir.amirab.downloader.monitor.ProcessingDownloadItemState
import kotlinx.coroutines.flow.FlowCollector

class ProcessingDownloadItemStateCollector(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is ProcessingDownloadItemState) {
            collector.emit(value)
        }
    }
}
