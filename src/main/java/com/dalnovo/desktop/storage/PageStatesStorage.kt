package com.dalnovo.desktop.storage

import ir.amirab.downloader.monitor.IDownloadItemState
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** What the home page keeps: the text of its search box. */
@Serializable
data class HomePageState(val searchText: String = "") {
    /** The items whose name holds [searchText]; all of them when it is empty. */
    fun filter(items: List<IDownloadItemState>) = items.filter { it.name.contains(searchText, ignoreCase = true) }
}

/** Keeps the pages' saved state between starts, in [file]. */
class PageStatesStorage(
    private val file: File,
    private val json: Json,
) {
    private val _homePageState = MutableStateFlow(
        runCatching { json.decodeFromString(HomePageState.serializer(), file.readText()) }.getOrDefault(HomePageState())
    )
    val homePageState: StateFlow<HomePageState> = _homePageState.asStateFlow()

    fun setHomePageState(state: HomePageState) {
        _homePageState.value = state
        file.writeText(json.encodeToString(HomePageState.serializer(), state))
    }
}
