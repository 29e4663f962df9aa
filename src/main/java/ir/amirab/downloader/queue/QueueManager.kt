package ir.amirab.downloader.queue

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/** A named list of download ids, in the order that the queue runs them; it starts each day at [scheduledStart] ("HH:mm") when set. */
@Serializable
data class DownloadQueue(
    val id: Long,
    val name: String,
    val items: List<Long> = emptyList(),
    val scheduledStart: String? = null,
)

/** Keeps the queues, saved to [storageFile]; there is always at least the main queue. */
class QueueManager(
    private val storageFile: File,
    private val json: Json,
) {
    private val serializer = ListSerializer(DownloadQueue.serializer())
    private val _queues = MutableStateFlow(
        runCatching { json.decodeFromString(serializer, storageFile.readText()) }.getOrNull()
            ?.takeIf { it.isNotEmpty() }
            ?: listOf(DownloadQueue(0, "Main"))
    )
    val queues: StateFlow<List<DownloadQueue>> = _queues.asStateFlow()

    fun get(id: Long): DownloadQueue? = _queues.value.firstOrNull { it.id == id }

    /** Appends [downloadId] to the queue [queueId], taking it out of any other queue. */
    fun addToQueue(queueId: Long, downloadId: Long) = edit { queue ->
        val items = queue.items - downloadId
        queue.copy(items = if (queue.id == queueId) items + downloadId else items)
    }

    /** Changes the queue [queueId] by [change]. */
    fun edit(queueId: Long, change: (DownloadQueue) -> DownloadQueue) = edit { if (it.id == queueId) change(it) else it }

    private fun edit(change: (DownloadQueue) -> DownloadQueue) {
        _queues.update { it.map(change) }
        storageFile.parentFile?.mkdirs()
        storageFile.writeText(json.encodeToString(serializer, _queues.value))
    }
}
