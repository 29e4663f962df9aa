package com.dalnovo.shared.utils.perhostsettings

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/** What downloads from [host] use in place of the global settings: 0 threads and no speed limit keep the global ones. */
@Serializable
data class PerHostSettingsItem(
    val host: String,
    val threadCount: Int = 0,
    /** Bytes per second for each download from the host. */
    val speedLimit: Long? = null,
)

/** Keeps settings that override the global ones for a host, in [file]. */
class PerHostSettingsManager(
    private val file: File,
    private val json: Json,
) {
    private val serializer = ListSerializer(PerHostSettingsItem.serializer())
    private val _items = MutableStateFlow(
        runCatching { json.decodeFromString(serializer, file.readText()) }.getOrDefault(emptyList())
    )
    val items: StateFlow<List<PerHostSettingsItem>> = _items.asStateFlow()

    fun forHost(host: String): PerHostSettingsItem? = _items.value.firstOrNull { it.host.equals(host, ignoreCase = true) }

    /** Keeps [item] in place of its host's, or as a new host at the end. */
    fun set(item: PerHostSettingsItem) {
        val items = _items.value
        _items.value = if (forHost(item.host) == null) items + item else items.map { if (it.host.equals(item.host, true)) item else it }
        file.writeText(json.encodeToString(serializer, _items.value))
    }
}
