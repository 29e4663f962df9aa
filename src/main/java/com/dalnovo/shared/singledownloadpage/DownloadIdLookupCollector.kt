package com.dalnovo.shared.singledownloadpage

import com.dalnovo.shared.util.downloaderror.DownloadErrorReason
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the entry of each incoming map that belongs to the component's download id.
 */
class DownloadIdLookupCollector(
    private val collector: FlowCollector<DownloadErrorReason?>,
    private val component: BaseSingleDownloadComponent,
) : FlowCollector<Any?> {

    /**
     * Each incoming value must be a Map, or the cast throws; a map lacking this download id emits
     * null.
     */
    override suspend fun emit(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        collector.emit(
            (value as Map<*, DownloadErrorReason?>)[component.downloadId]
        )
    }
}
