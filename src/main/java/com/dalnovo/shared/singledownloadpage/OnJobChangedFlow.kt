/*
 * Wraps an upstream flow so that its collectors receive only the OnJobChanged events, filtered by
 * OnJobChangedCollector.
 */
package com.dalnovo.shared.singledownloadpage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OnJobChangedFlow(
    private val flow: Flow<Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(OnJobChangedCollector(collector))
    }
}
