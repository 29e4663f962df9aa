package com.dalnovo.shared.singledownloadpage

/** The page of one download. */
abstract class BaseSingleDownloadComponent(
    val downloadId: Long,
)
