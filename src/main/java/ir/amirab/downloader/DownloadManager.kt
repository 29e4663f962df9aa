/*
 * Keeps the list of downloads in a state flow, saves it as JSON and runs each HTTP download as a
 * coroutine job. start asks the gate, marks the item Downloading and launches a job that probes
 * the server, splits the file into parts, copies each part on its own connection through two
 * SpeedLimiter instances, and ends by marking the item Completed or Error. pause cancels that job.
 * Every change goes through changed, which replaces the item in the list, rewrites the storage
 * file and emits an event. A monitor inside each transfer publishes progress to processing every
 * half second.
 */
package ir.amirab.downloader

import com.dalnovo.shared.util.downloaderror.DownloadErrorReason
import ir.amirab.downloader.downloaditem.DownloadStatus
import ir.amirab.downloader.downloaditem.IDownloadItem
import ir.amirab.downloader.downloaditem.hls.HLSDownloadItem
import ir.amirab.downloader.downloaditem.http.DownloadPart
import ir.amirab.downloader.downloaditem.http.HttpDownloadItem
import ir.amirab.downloader.downloaditem.media.MediaDownloadItem
import ir.amirab.downloader.downloaditem.torrent.TorrentDownloadItem
import ir.amirab.downloader.monitor.ProcessingDownloadItemState
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/** Lets the one Json of the program store every kind of download item. */
val downloadItemsModule = SerializersModule {
    // Each item kind is registered as a subclass, so the saved JSON records its kind and load can
    // rebuild the right class.
    polymorphic(IDownloadItem::class) {
        subclass(HttpDownloadItem::class)
        subclass(HLSDownloadItem::class)
        subclass(MediaDownloadItem::class)
        subclass(TorrentDownloadItem::class)
    }
}

/**
 * Keeps the downloads, saves them to [storageFile] and fetches HTTP ones to disk over up to
 * [DownloadSettings.threadCount] connections, capped by [DownloadSettings.maxThreadCount].
 */
class DownloadManager(
    private val storageFile: File,
    private val json: Json,
    val settings: DownloadSettings = DownloadSettings(),
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {
    /** Asked before each start; a start it refuses goes to [onStartBlocked] instead. */
    var startGate: (IDownloadItem) -> Boolean = { true }
    var onStartBlocked: (IDownloadItem) -> Unit = {}

    /**
     * A polymorphic list serializer, so the Json it is used with must carry downloadItemsModule to
     * know the kinds.
     */
    private val listSerializer = ListSerializer(PolymorphicSerializer(IDownloadItem::class))
    /**
     * Loaded once while the manager is built, so the storage file is read before any start.
     */
    private val _downloads = MutableStateFlow(load())
    val downloads: StateFlow<List<IDownloadItem>> = _downloads.asStateFlow()
    /**
     * With no replay, events reach only collectors present at emit time; the 256-slot buffer lets
     * tryEmit succeed while a slow collector lags, and an event is dropped once the buffer is
     * full.
     */
    private val _events = MutableSharedFlow<DownloadManagerEvents>(extraBufferCapacity = 256)
    val listOfJobsEvents: SharedFlow<DownloadManagerEvents> = _events
    /**
     * Progress of running downloads by id; an entry is taken out when the job ends or is paused.
     */
    private val _processing = MutableStateFlow<Map<Long, ProcessingDownloadItemState>>(emptyMap())
    val processing: StateFlow<Map<Long, ProcessingDownloadItemState>> = _processing.asStateFlow()
    /**
     * The last error of each id, cleared by a new start or by removal.
     */
    private val _errors = MutableStateFlow<Map<Long, DownloadErrorReason>>(emptyMap())
    val downloadErrors: StateFlow<Map<Long, DownloadErrorReason>> = _errors.asStateFlow()

    /**
     * A finished job stays here until pause or remove takes it out, which is why isRunning checks
     * isActive rather than presence.
     */
    private val jobs = ConcurrentHashMap<Long, Job>()
    /**
     * One limiter shared by every download, so globalSpeedLimit caps their sum; it reads the
     * setting on each acquire, so a change applies at once.
     */
    private val globalLimiter = SpeedLimiter { settings.globalSpeedLimit }

    /**
     * A missing or unreadable storage file gives an empty list.
     */
    private fun load(): List<IDownloadItem> = runCatching {
        json.decodeFromString(listSerializer, storageFile.readText())
    }.getOrDefault(emptyList()).onEach {
        // No job survives a restart, so an item saved as Downloading comes back as Paused and can
        // be started again.
        if (it.status == DownloadStatus.Downloading) it.status = DownloadStatus.Paused
    }

    /**
     * Jobs on IO threads and callers on other threads all save, so writes are serialised; each one
     * writes the whole list.
     */
    @Synchronized
    private fun save() {
        storageFile.parentFile?.mkdirs()
        storageFile.writeText(json.encodeToString(listSerializer, _downloads.value))
    }

    /**
     * One more than the highest id, or 1 for an empty list; e.g. ids 3 and 7 give 8, and once 8 is
     * removed it can be handed out again.
     */
    fun nextId(): Long = (_downloads.value.maxOfOrNull { it.id } ?: 0) + 1

    fun get(id: Long): IDownloadItem? = _downloads.value.firstOrNull { it.id == id }

    fun addDownload(item: IDownloadItem) {
        _downloads.update { it + item }
        save()
        _events.tryEmit(DownloadManagerEvents.OnJobAdded(item))
    }

    fun remove(id: Long) {
        // Stops any running job before the item leaves the list.
        pause(id)
        val item = get(id) ?: return
        _downloads.update { list -> list.filter { it.id != id } }
        _errors.update { it - id }
        save()
        _events.tryEmit(DownloadManagerEvents.OnJobRemoved(item))
    }

    /**
     * Items are changed in place by their callers; this swaps in the item with the same id,
     * rewrites the file and emits OnJobChanged, which is what saves and announces a change.
     */
    private fun changed(item: IDownloadItem) {
        _downloads.update { list -> list.map { if (it.id == item.id) item else it } }
        save()
        _events.tryEmit(DownloadManagerEvents.OnJobChanged(item))
    }

    /** Sets [id]'s own limit in bytes per second, 0 for none; a running download follows it at once. */
    fun setSpeedLimit(id: Long, bytesPerSecond: Long) {
        val item = get(id) ?: return
        // The running transfer's own limiter reads item.speedLimit on every acquire, so the new
        // value needs no restart.
        item.speedLimit = bytesPerSecond
        changed(item)
    }

    /**
     * False when no job is kept or its job has finished or been cancelled.
     */
    fun isRunning(id: Long) = jobs[id]?.isActive == true

    /** Starts [id] unless it runs already; false when the start gate refused it. */
    fun start(id: Long): Boolean {
        val item = get(id) ?: return false
        // The gate is asked even when the download already runs, so a refused start of a running
        // item returns false without stopping it.
        if (!startGate(item)) {
            onStartBlocked(item)
            return false
        }
        if (isRunning(id)) return true
        _errors.update { it - id }
        // The job is kept before the item shows as downloading, so that a pause from then on finds it
        val job = scope.launch(start = CoroutineStart.LAZY) {
            // A null result means the transfer finished. Any thrown error becomes ConnectionFailed
            // with its message, but a cancellation is rethrown, so a pause records no error and
            // skips the completion steps below.
            val error = runCatching { transfer(item) }.fold(
                onSuccess = { it },
                onFailure = { e ->
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    DownloadErrorReason.ConnectionFailed(e.message ?: e.javaClass.simpleName)
                },
            )
            _processing.update { it - id }
            if (error != null) _errors.update { it + (id to error) }
            // Only the job's own end sets Completed or Error; a pause sets Paused instead.
            item.status = if (error == null) DownloadStatus.Completed else DownloadStatus.Error
            changed(item)
        }
        jobs[id] = job
        item.status = DownloadStatus.Downloading
        changed(item)
        // Starting only after the Downloading change is saved means a transfer that fails at once
        // still has its Error status written last.
        job.start()
        return true
    }

    fun pause(id: Long) {
        // Taking the job out first makes isRunning false at once, so a start right after this
        // launches a new job.
        val job = jobs.remove(id) ?: return
        job.cancel()
        val item = get(id) ?: return
        _processing.update { it - id }
        // Only a running status becomes Paused, so a finished download keeps Completed or Error.
        if (item.status == DownloadStatus.Downloading) {
            item.status = DownloadStatus.Paused
            changed(item)
        }
    }

    /** Waits until [id] is no longer running. */
    suspend fun join(id: Long) {
        // Returns at once when the id has no kept job.
        jobs[id]?.join()
    }

    /**
     * Returns null on success or the reason the download stopped; torrent, HLS and media items end
     * at once with NoEngine and reach no server.
     */
    private suspend fun transfer(item: IDownloadItem): DownloadErrorReason? = when (item) {
        is TorrentDownloadItem -> DownloadErrorReason.NoEngine("torrent")
        is HLSDownloadItem -> DownloadErrorReason.NoEngine("HLS video")
        is MediaDownloadItem -> DownloadErrorReason.NoEngine("video")
        else -> httpTransfer(item as HttpDownloadItem)
    }

    /**
     * Builds a request without connecting; the connection opens when a response field is first
     * read. A negative to leaves the range open: from 500 gives "bytes=500-", from 0 to 99 gives
     * "bytes=0-99". Timeouts are 15 s to connect and 30 s per read.
     */
    private fun open(item: IDownloadItem, from: Long, to: Long = -1): HttpURLConnection {
        val uri = URI(item.credentials.link)
        val connection = uri.toURL().openConnection(settings.proxy.javaProxyFor(uri)) as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        connection.setRequestProperty("Range", "bytes=$from-${if (to >= 0) to else ""}")
        item.credentials.referer?.let { connection.setRequestProperty("Referer", it) }
        return connection
    }

    /**
     * Asks for the whole file first. Where the server answers with a range, the file is split into one
     * [DownloadPart] per connection, and a paused download goes on with the parts that it kept.
     */
    private suspend fun httpTransfer(item: HttpDownloadItem): DownloadErrorReason? {
        val file = File(item.folder, item.name)
        file.parentFile?.mkdirs()
        // The probe asks for bytes=0-: a 206 answer shows the server honours ranges, a 200 sends
        // the whole file in one stream.
        val probe = open(item, 0)
        val code = probe.responseCode
        // A redirect that Java doesn't follow (http to https) brings no file either
        if (code >= 300) {
            probe.disconnect()
            return DownloadErrorReason.HttpError(code)
        }
        val ranges = code == 206
        val total = if (ranges) {
            // From "bytes 0-999/1000" this takes 1000; a "*" or missing size gives -1.
            probe.getHeaderField("Content-Range")?.substringAfter('/')?.toLongOrNull() ?: -1
        } else {
            // -1 when the server sends no Content-Length.
            probe.contentLengthLong
        }
        // A resume needs a ranged server, a known size equal to the saved one, the file still on
        // disk and parts from a former run; anything else starts over from byte 0.
        val resumable = ranges && total > 0 && file.exists() && item.contentLength == total && item.parts.isNotEmpty()
        val host = URI(item.credentials.link).host.orEmpty()
        if (!resumable) {
            val hostThreads = settings.perHost(host)?.threadCount?.takeIf { it > 0 }
            // The item's own count wins, then the host's positive count, then the global one,
            // capped by maxThreadCount and at least 1; e.g. no own count, host 4, global 8 and a
            // cap of 2 give 2.
            val threads = minOf(item.threadCount ?: hostThreads ?: settings.threadCount, settings.maxThreadCount ?: Int.MAX_VALUE)
                .coerceAtLeast(1)
            // Rounds up so the parts cover every byte: total 10 and 3 threads give partSize 4 and
            // parts 0-3, 4-7 and 8-9; total 2 and 8 threads give partSize 1, and the filter keeps
            // only 0-0 and 1-1.
            val partSize = (total + threads - 1) / threads
            item.parts = if (ranges && total > 0) {
                (0 until threads).map { it * partSize }.filter { it < total }
                    .map { DownloadPart(it, minOf(total, it + partSize) - 1) }
            } else {
                // Without ranges or a known size there is one part; with a size of -1 its end is
                // -2, which marks it open-ended.
                listOf(DownloadPart(0, total - 1))
            }
            // Sizing the file up front lets each part seek to its own offset; an unknown size
            // leaves it at 0 to grow as it is written.
            RandomAccessFile(file, "rw").use { it.setLength(total.coerceAtLeast(0)) }
        }
        item.contentLength = total
        // The download's own limit, else its host's, each a per-download limit behind the same gate
        val ownLimiter = SpeedLimiter {
            (item.speedLimit.takeIf { it > 0 } ?: settings.perHost(host)?.speedLimit ?: 0)
                .takeIf { FeatureGates.perDownloadSpeedLimitAllowed() } ?: 0
        }
        // Counts the open part connections for the progress state.
        val connections = java.util.concurrent.atomic.AtomicInteger(0)
        // Bytes written so far, summed over the parts from their current offsets.
        fun downloaded() = item.parts.sumOf { it.current - it.from }
        // This scope also waits for the monitor, so the monitor must be cancelled once the parts
        // finish; a failing part cancels the monitor and the other parts with it.
        coroutineScope {
            val monitor = launch {
                var last = downloaded()
                while (true) {
                    val now = downloaded()
                    item.downloaded = now
                    // Bytes gained in the last 500 ms times two give bytes per second, e.g. 300
                    // 000 bytes between samples reads as 600 000 per second.
                    _processing.update {
                        it + (item.id to ProcessingDownloadItemState(
                            item.id, item.name, item.status, now, total, speed = (now - last) * 2, connections.get(),
                        ))
                    }
                    last = now
                    delay(500)
                }
            }
            // With ranges each part opens its own request, so the probe is closed; without them
            // the single part reads the probe's own stream.
            if (ranges) probe.disconnect()
            // Skips parts completed in an earlier run; an open-ended part is always taken.
            item.parts.filter { it.to < 0 || it.current <= it.to }.map { part ->
                async(Dispatchers.IO) {
                    val connection = if (ranges) open(item, part.current, part.to) else probe
                    // Each part must get the probe's code, 206 with ranges, or the download fails
                    // with an IOException.
                    if (connection.responseCode != code) throw IOException("HTTP ${connection.responseCode} for bytes ${part.current}-${part.to}")
                    copy(connection, file, part, connections, ownLimiter)
                }
            }.awaitAll()
            monitor.cancel()
        }
        item.downloaded = downloaded()
        // With no known size, the bytes written become the length.
        if (total < 0) item.contentLength = item.downloaded
        return null
    }

    /**
     * Writes one part's bytes at its offset through its own RandomAccessFile and moves
     * part.current after each write, so the saved parts tell a resume where each one stopped.
     */
    private suspend fun copy(
        connection: HttpURLConnection,
        file: File,
        part: DownloadPart,
        connections: java.util.concurrent.atomic.AtomicInteger,
        ownLimiter: SpeedLimiter,
    ) = coroutineScope {
        // Paired with the decrement in finally, so the count stays right when the copy fails or is
        // cancelled.
        connections.incrementAndGet()
        try {
            RandomAccessFile(file, "rw").use { out ->
                out.seek(part.current)
                connection.inputStream.use { input ->
                    val buffer = ByteArray(16 * 1024)
                    while (true) {
                        // A pause cancels the job, and this check ends the loop between reads.
                        ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        // Either limiter may delay before the write: the global one paces all
                        // downloads together, the own one this download alone.
                        globalLimiter.acquire(read)
                        ownLimiter.acquire(read)
                        out.write(buffer, 0, read)
                        part.current += read
                    }
                    // A connection that ends before its part does fails the download, and a resume goes on from there
                    if (part.to >= 0 && part.current <= part.to) throw IOException("the connection ended at byte ${part.current} of ${part.to + 1}")
                }
            }
        } finally {
            connections.decrementAndGet()
            // In the single-part case this also closes the probe.
            connection.disconnect()
        }
    }
}

/** Holds a flow of bytes to [limit] bytes per second, or lets it run where that is 0. */
class SpeedLimiter(private val limit: () -> Long) {
    /**
     * The window's start, the bytes charged to it and the limit it was opened with; all three
     * change only inside the lock.
     */
    private var windowStart = System.nanoTime()
    private var used = 0L
    private var windowLimit = 0L

    /**
     * Charges bytes to the window, then waits until they are paid for at the limit; e.g. at 1000
     * bytes/s, 500 bytes used 200 ms into a window wait 500 − 200 = 300 ms.
     */
    suspend fun acquire(bytes: Int) {
        val perSecond = limit()
        // 0 or a negative limit lets bytes through untouched.
        if (perSecond <= 0) return
        // The wait is worked out under the lock but delay runs outside it, so other callers are
        // not held while this one waits.
        val waitMillis = synchronized(this) {
            val now = System.nanoTime()
            // A new limit starts a new window, and so does a window whose whole seconds have paid for its bytes
            if (perSecond != windowLimit || now - windowStart > 1_000_000_000L && used <= perSecond * ((now - windowStart) / 1_000_000_000L)) {
                // E.g. 2.5 s into a window at 1000 bytes/s the whole seconds pay for 2000 bytes,
                // so 1800 used bytes restart it while 2400 do not.
                windowStart = now
                used = 0
                windowLimit = perSecond
            }
            used += bytes
            (windowStart - now) / 1_000_000L + used * 1_000L / perSecond
        }
        // A zero or negative result means the bytes are already paid for, so there is no wait.
        if (waitMillis > 0) delay(waitMillis)
    }
}
