/*
 * Sends licensing requests to the server at baseUrl and turns each answer into a Result. Each
 * public method builds a JSON body from the key (if any), MachineId.hash and appVersion, and
 * passes it to post(), which is the only place that touches the network. post() decodes the answer
 * into TokenResponse and tries the token first, then the error fields. The client keeps no state
 * between calls beyond its JSON settings and its HttpClient, so the methods may be called in any
 * order.
 */
package com.dalnovo.desktop.licensing

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/**
 * Talks to the licence server. `startTrial()` begins the trial for this machine;
 * `activate`/`refresh`/`deactivate` do the same for paid keys.
 *
 * Every call returns a [Result]; a token in the server's answer is verified with [LicenseToken]
 * and checked against this machine before it is handed back.
 * Network failures and unreadable answers come back as `Unreachable`, not as an exception.
 */
class LicenseServerClient(
    private val baseUrl: String,
    private val appVersion: String,
) {
    /**
     * Serialized with the field names as JSON keys: machine, appVersion and platform.
     */
    @Serializable
    private data class TrialRequest(val machine: String, val appVersion: String, val platform: String)

    /**
     * Callers pass the key already trimmed, so stray whitespace from pasted keys never reaches the
     * server.
     */
    @Serializable
    private data class LicenseRequest(val key: String, val machine: String, val appVersion: String)

    /** The server's answer: a signed [token] on success, or an [error] code (+ optional [message]). */
    @Serializable
    data class TokenResponse(
        val token: String? = null,
        val error: String? = null,
        val message: String? = null,
    )

    sealed interface Result {
        /** Success — a verified token issued for this machine. */
        data class Ok(val token: LicenseToken) : Result

        /** Server refused, or its token was rejected — [code] says why. */
        data class Refused(val code: String, val message: String?) : Result

        /** Couldn't reach the server or couldn't read its answer. */
        data class Unreachable(val cause: Throwable) : Result
    }

    /**
     * ignoreUnknownKeys lets the server add fields without making a valid answer fail to decode
     * and turn into Unreachable.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * Limits only the connection setup; each request also gets its own 15-second timeout in
     * post().
     */
    private val http: HttpClient = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(8))
        .build()

    /** Begin the trial on this machine. */
    fun startTrial(): Result = post(
        "/v1/trial/start",
        json.encodeToString(TrialRequest.serializer(), TrialRequest(MachineId.hash, appVersion, platformName())),
    )

    /** Activate a paid licence key on this machine. */
    fun activate(key: String): Result = post(
        "/v1/license/activate",
        json.encodeToString(LicenseRequest.serializer(), LicenseRequest(key.trim(), MachineId.hash, appVersion)),
    )

    /** Ask the server for a fresh token for this key. */
    fun refresh(key: String): Result = post(
        "/v1/license/refresh",
        json.encodeToString(LicenseRequest.serializer(), LicenseRequest(key.trim(), MachineId.hash, appVersion)),
    )

    /** Release this key from this machine. */
    fun deactivate(key: String): Result = post(
        "/v1/license/deactivate",
        json.encodeToString(LicenseRequest.serializer(), LicenseRequest(key.trim(), MachineId.hash, appVersion)),
    )

    private fun post(path: String, body: String): Result {
        // URI.create sits inside the try, so a malformed baseUrl is returned as Unreachable along
        // with timeouts and I/O errors.
        val response: HttpResponse<String> = try {
            http.send(
                HttpRequest.newBuilder(URI.create(baseUrl.trimEnd('/') + path))
                    .timeout(Duration.ofSeconds(15))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build(),
                HttpResponse.BodyHandlers.ofString(),
            )
        } catch (e: Exception) {
            return Result.Unreachable(e)
        }

        // A body that is not JSON, such as an HTML proxy page with status 502, yields Unreachable
        // whose message reads "bad response 502".
        val parsed = runCatching { json.decodeFromString(TokenResponse.serializer(), response.body()) }.getOrNull()
            ?: return Result.Unreachable(IllegalStateException("bad response ${response.statusCode()}"))

        // Any answer that carries a token is checked, whatever its status code.
        if (parsed.token != null) {
            // A null from parseAndVerify is reported as Refused, not Unreachable, because the
            // server did answer.
            val verified = LicenseToken.parseAndVerify(parsed.token)
                ?: return Result.Refused("bad_signature", "The licence server's answer could not be verified.")
            // Reject a token signed for a different machine — can't be replayed onto this one.
            if (verified.claims.machine != MachineId.hash) {
                return Result.Refused("wrong_machine", null)
            }
            return Result.Ok(verified)
        }

        // Without a token, the server's error code is used if present; otherwise the status is
        // used, so a 403 with body {} becomes "error_403" and even a 200 with {} becomes
        // "error_200".
        return Result.Refused(parsed.error ?: "error_${response.statusCode()}", parsed.message)
    }

    /**
     * Joins the os.name and os.arch system properties with a single space.
     */
    private fun platformName(): String = "${System.getProperty("os.name")} ${System.getProperty("os.arch")}"
}
