/*
 * Derives a per-process lowercase hex SHA-256 identifier from an OS-specific hardware ID, read by
 * running a command or reading a file, and falls back to the user and host name. rawId uses run to
 * query the OS, hash combines the result lazily, and sha256 gives callers the same digest format.
 */
package com.dalnovo.desktop.licensing

import ir.amirab.util.platform.Platform
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/**
 * Stable identifier for this machine: a salted SHA-256 of the platform hardware ID
 * (ioreg IOPlatformUUID / MachineGuid / /etc/machine-id), or of user@hostname when
 * no hardware ID can be read.
 */
object MachineId {
    /** SHA-256 over [text], lowercase hex. */
    fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /** Prefix mixed into the hashed machine ID. */
    private const val SALT = "hyperdm-machine-v1:"

    /** Cached SHA-256 of (salt + raw machine ID). Computed once per JVM process. */
    val hash: String by lazy { sha256(SALT + (rawId() ?: fallbackId())) }

    /**
     * Any exception, such as a failed process start or an unreadable file, returns null, as does a
     * blank result, so hash uses fallbackId.
     */
    private fun rawId(): String? = runCatching {
        when (Platform.currentPlatform) {
            // The regex captures the quoted value that follows the IOPlatformUUID key in the ioreg
            // output.
            Platform.Desktop.MacOS -> run(listOf("ioreg", "-rd1", "-c", "IOPlatformExpertDevice"))
                ?.let { Regex("\"IOPlatformUUID\"\\s*=\\s*\"([^\"]+)\"").find(it)?.groupValues?.get(1) }
            // The regex captures the first non-space token after REG_SZ on the MachineGuid line.
            Platform.Desktop.Windows -> run(listOf("reg", "query", "HKLM\\SOFTWARE\\Microsoft\\Cryptography", "/v", "MachineGuid"))
                ?.let { Regex("MachineGuid\\s+REG_SZ\\s+(\\S+)").find(it)?.groupValues?.get(1) }
            // The first readable path wins, and its content is trimmed to drop the trailing
            // newline.
            Platform.Desktop.Linux -> listOf("/etc/machine-id", "/var/lib/dbus/machine-id")
                .map { File(it) }.firstOrNull { it.canRead() }?.readText()?.trim()
            else -> null
        }
    }.getOrNull()?.takeIf { it.isNotBlank() }

    /** Used when no hardware ID could be read: user@hostname. */
    private fun fallbackId(): String {
        val user = System.getProperty("user.name")
        // A failed hostname lookup gives "unknown", so the ID stays stable, for example
        // fallback:user@unknown.
        val host = runCatching { InetAddress.getLocalHost().hostName }.getOrDefault("unknown")
        return "fallback:$user@$host"
    }

    /**
     * stderr is merged into stdout, so the regexes scan all output; the exit status is never
     * checked.
     */
    private fun run(cmd: List<String>): String? = ProcessBuilder(cmd)
        .redirectErrorStream(true)
        .start()
        .let { process ->
            val output = process.inputStream.bufferedReader().readText()
            // The timeout starts only after the stream closes; a process still running then is
            // killed and null is returned.
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                    process.destroyForcibly()
                    return null
                }
            output
        }
}
