/*
 * Turns each map emitted upstream into the error reason stored under the component's download id,
 * or null when that id has no entry.
 */
package com.dalnovo.shared.singledownloadpage

import com.dalnovo.shared.util.downloaderror.DownloadErrorReason
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DownloadErrorReasonFlow(
    private val flow: Flow<Any?>,
    private val component: BaseSingleDownloadComponent,
) : Flow<DownloadErrorReason?> {
    override suspend fun collect(collector: FlowCollector<DownloadErrorReason?>) {
        // Each collect call starts its own upstream collection.
        flow.collect(DownloadIdLookupCollector(collector, component))
    }
}
