package ir.amirab.downloader

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.Executors
import kotlin.random.Random

/** Serves [data] at /file.bin on the loopback, with byte ranges when [ranges]; /moved redirects to https, /cut.bin ends halfway, anything else is a 404. */
class TestFileServer(val data: ByteArray = Random(1).nextBytes(300_000), ranges: Boolean = true) : AutoCloseable {
    /** The Range header of each request for the file, null where it had none. */
    val requestedRanges: MutableList<String?> = Collections.synchronizedList(mutableListOf())
    /**
     * Port 0 takes a free port; backlog 0 leaves the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A cached pool serves parallel part connections together, which is why requestedRanges is
        // a synchronized list.
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            exchange.use {
                if (it.requestURI.path == "/cut.bin") {
                    it.sendResponseHeaders(200, data.size.toLong())
                    // Content-Length promises all bytes but only half are written before the
                    // exchange closes, so the client gets a short body.
                    return@use it.responseBody.write(data, 0, data.size / 2)
                }
                if (it.requestURI.path == "/moved") {
                    it.responseHeaders.add("Location", "https://127.0.0.1:1/file.bin")
                    // -1 sends no body.
                    return@use it.sendResponseHeaders(301, -1)
                }
                if (it.requestURI.path != "/file.bin") return@use it.sendResponseHeaders(404, -1)
                val range = it.requestHeaders.getFirst("Range")
                requestedRanges += range
                // With ranges false, bounds is null, so the request gets the whole file with 200.
                val bounds = range?.takeIf { ranges }?.removePrefix("bytes=")?.split("-")
                val from = bounds?.get(0)?.toInt() ?: 0
                // For "bytes=1000-" the empty end falls back to the last index: 1000 through
                // 299999, 299 000 bytes, Content-Range bytes 1000-299999/300000.
                val to = bounds?.get(1)?.toIntOrNull() ?: data.lastIndex
                if (bounds != null) it.responseHeaders.add("Content-Range", "bytes $from-$to/${data.size}")
                it.sendResponseHeaders(if (bounds != null) 206 else 200, (to - from + 1).toLong())
                it.responseBody.write(data, from, to - from + 1)
            }
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}/file.bin"

    /**
     * stop(0) closes at once without waiting for open exchanges.
     */
    override fun close() = server.stop(0)
}
