/*
 * Gives each ProFeature the label that ProFeatureGate puts in message titles; the JvmName sets the
 * Java-facing class name.
 */
@file:JvmName("ProFeatureGateKt")

package com.dalnovo.desktop.licensing

/** A short label for each Pro feature. */
val ProFeature.title: String
    get() = when (this) {
        // The when must cover every constant, so a new ProFeature fails to compile until it is
        // labelled.
        ProFeature.MoreConnections -> "More connections"
        ProFeature.VideoDownloads -> "Video and stream downloads"
        ProFeature.Torrents -> "Torrents"
        ProFeature.UnlimitedQueues -> "Extra queues"
        ProFeature.Scheduler -> "Queue scheduler"
        ProFeature.PerDownloadSpeedLimit -> "Per-download speed limits"
    }
