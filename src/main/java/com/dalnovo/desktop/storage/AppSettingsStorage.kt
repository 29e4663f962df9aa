package com.dalnovo.desktop.storage

import com.dalnovo.shared.storage.DnsSettings
import ir.amirab.downloader.DownloadSettings
import ir.amirab.downloader.connection.proxy.ProxyConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** The settings as they are kept; absent fields take these defaults. */
@Serializable
data class AppSettings(
    val theme: String = "light",
    /** A font URI, null for the default font. */
    val font: String? = null,
    val threadCount: Int = 8,
    /** Bytes per second for all downloads together, 0 for none. */
    val speedLimit: Long = 0,
    val proxy: ProxyConfig = ProxyConfig(),
    val dns: DnsSettings = DnsSettings(),
    /** The loopback port that the browser integration listens on, from the next start. */
    val integrationPort: Int = 9614,
)

/** Keeps the settings page's values in [file], each in a flow of its own. */
class AppSettingsStorage(
    private val file: File,
    private val json: Json,
) {
    private val saved = runCatching { json.decodeFromString(AppSettings.serializer(), file.readText()) }.getOrDefault(AppSettings())
    val theme = MutableStateFlow(saved.theme)
    val font = MutableStateFlow(saved.font)
    val threadCount = MutableStateFlow(saved.threadCount)
    val speedLimit = MutableStateFlow(saved.speedLimit)
    val proxy = MutableStateFlow(saved.proxy)
    val dns = MutableStateFlow(saved.dns)
    val integrationPort = MutableStateFlow(saved.integrationPort)

    /**
     * Saves every change and hands the threads, speed limit and proxy on to the downloader's [settings];
     * unconfined, so that both are done before the change's setter returns.
     */
    fun start(scope: CoroutineScope, settings: DownloadSettings) = merge(theme, font, threadCount, speedLimit, proxy, dns, integrationPort).onEach {
        settings.threadCount = threadCount.value
        settings.globalSpeedLimit = speedLimit.value
        settings.proxy = proxy.value
        val all = AppSettings(theme.value, font.value, threadCount.value, speedLimit.value, proxy.value, dns.value, integrationPort.value)
        file.writeText(json.encodeToString(AppSettings.serializer(), all))
    }.launchIn(scope + Dispatchers.Unconfined)
}
