package com.dalnovo.shared.util.downloaderror

import kotlinx.serialization.Serializable

/** Why a download stopped with an error, in words the single-download page shows. */
@Serializable
sealed interface DownloadErrorReason {
    val message: String

    @Serializable
    data class HttpError(val code: Int) : DownloadErrorReason {
        override val message get() = "The server answered with HTTP $code"
    }

    @Serializable
    data class ConnectionFailed(val detail: String) : DownloadErrorReason {
        override val message get() = "Connection failed: $detail"
    }

    /** Torrent, HLS and media items are listed, but this program has no engine that transfers them. */
    @Serializable
    data class NoEngine(val kind: String) : DownloadErrorReason {
        override val message get() = "This program has no $kind engine, so it can't download this item"
    }
}
