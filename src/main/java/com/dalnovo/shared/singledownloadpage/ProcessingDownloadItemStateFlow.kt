/*
 * Wraps an upstream flow so that each collector sees only its ProcessingDownloadItemState values,
 * filtered through ProcessingDownloadItemStateCollector.
 */
package com.dalnovo.shared.singledownloadpage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProcessingDownloadItemStateFlow(
    private val flow: Flow<Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(ProcessingDownloadItemStateCollector(collector))
    }
}
