package com.dalnovo.desktop.pages.addDownload.shared

import androidx.compose.runtime.Composable

// Capture-free composable content, kept by the compiler as one shared instance
internal val selectQueueLambda: @Composable () -> Unit = {}
