package com.dalnovo.shared.util

import kotlinx.coroutines.flow.MutableStateFlow

/** Mirrors whether Pro features are unlocked, for the pages to read. */
object ProFeatures {
    val unlocked = MutableStateFlow(true)
}
