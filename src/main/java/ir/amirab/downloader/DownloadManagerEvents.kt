package ir.amirab.downloader

import ir.amirab.downloader.downloaditem.IDownloadItem

sealed interface DownloadManagerEvents {
    val downloadItem: IDownloadItem

    data class OnJobAdded(override val downloadItem: IDownloadItem) : DownloadManagerEvents
    data class OnJobChanged(override val downloadItem: IDownloadItem) : DownloadManagerEvents
    data class OnJobRemoved(override val downloadItem: IDownloadItem) : DownloadManagerEvents
}

/** Switches that the licence sets; the downloader and scheduler ask them before using a feature. */
object FeatureGates {
    var schedulerAllowed: () -> Boolean = { true }
    var perDownloadSpeedLimitAllowed: () -> Boolean = { true }
}

/** The downloader's knobs, set from the settings page; maxThreadCount caps every download. */
class DownloadSettings(
    var threadCount: Int = 8,
    var maxThreadCount: Int? = null,
    /** Bytes per second for all downloads together, 0 for none. */
    var globalSpeedLimit: Long = 0,
    var proxy: ir.amirab.downloader.connection.proxy.ProxyConfig = ir.amirab.downloader.connection.proxy.ProxyConfig(),
    /** The overrides for downloads from a host, null where it has none. */
    var perHost: (host: String) -> com.dalnovo.shared.utils.perhostsettings.PerHostSettingsItem? = { null },
)
