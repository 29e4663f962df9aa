/*
 * Enumerates the capabilities gated behind Pro, with no data or behavior.
 */
package com.dalnovo.desktop.licensing

/** Features that require Pro. */
enum class ProFeature {
    MoreConnections,
    VideoDownloads,
    Torrents,
    UnlimitedQueues,
    Scheduler,
    PerDownloadSpeedLimit,
}
