package com.dalnovo.shared.util

import ir.amirab.downloader.DownloadManager

/** The pages' way to the downloads: the one [DownloadManager] of the program. */
class DownloadSystem(
    val downloadManager: DownloadManager,
)
