/*
 * Stand-in for the licence server that -Dhyperdm.licenseServer names, which can't be had here. It
 * holds no licences and no signing key, so it issues no token: on this machine's loopback it
 * answers the four paths of LicenseServerClient and refuses every request with the error code
 * invalid_key and a message saying why. Any other path gets a 404. Start it on port 8787 with
 *   mvn -q compile exec:java -Dexec.mainClass=com.dalnovo.stubs.LicenseServerStandInKt -Dexec.args=8787
 */
package com.dalnovo.stubs

import com.dalnovo.desktop.licensing.LicenseServerClient.TokenResponse
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class LicenseServerStandIn(port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/") { exchange -> exchange.use(::answer) }
        start()
    }

    /** The address to give as -Dhyperdm.licenseServer. */
    val url = "http://127.0.0.1:${server.address.port}"

    private fun answer(exchange: HttpExchange) {
        val request = runCatching { Json.parseToJsonElement(exchange.requestBody.reader().readText()).jsonObject }.getOrNull()
        val key = request?.get("key")?.jsonPrimitive?.contentOrNull
        val (status, response) = when (exchange.requestURI.path) {
            "/v1/trial/start" -> 403 to TokenResponse(
                error = "invalid_key",
                message = "This licence server starts no trials; the trial runs from this machine's own record.",
            )
            "/v1/license/activate", "/v1/license/refresh", "/v1/license/deactivate" -> 403 to TokenResponse(
                error = "invalid_key",
                message = "The licence key ${key.orEmpty()} isn't known to this licence server.",
            )
            else -> 404 to TokenResponse(error = "not_found")
        }
        val body = Json.encodeToString(TokenResponse.serializer(), response).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    override fun close() = server.stop(0)
}

/** Serves on the port given as the first argument (8787 without one) until the process ends. */
fun main(args: Array<String>) {
    val standIn = LicenseServerStandIn(args.firstOrNull()?.toInt() ?: 8787)
    println("Licence server stand-in at ${standIn.url}")
}
