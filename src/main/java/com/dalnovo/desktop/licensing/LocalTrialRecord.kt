/*
 * Stores a trial's start and last-seen timestamps as one checksummed line, writing the same line
 * to every state file and, on macOS, to the Keychain. read gathers each copy that parses and
 * passes its checksum. write sends one line to every store and ignores a failure at any single
 * store, so one blocked location does not stop the others.
 */
package com.dalnovo.desktop.licensing

import ir.amirab.util.platform.Platform
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Trial record kept outside the editable config file: checksummed state files
 * and, on macOS, a Keychain entry. Reading merges every valid copy, keeping the
 * earliest start and the latest last-seen time.
 */
class LocalTrialRecord(private val configDir: File) {
    data class Record(val startedAt: Long, val lastSeenAt: Long)

    fun read(): Record? {
        /**
         * A missing, unreadable or non-numeric file throws inside runCatching and is dropped; a
         * checksum mismatch is dropped because parse returns null.
         */
        val fromFiles = files.mapNotNull { file -> runCatching { parse(file.readText()) }.getOrNull() }
        val keychain = readKeychain()
        val all = fromFiles + kotlin.collections.listOfNotNull(keychain)
        /**
         * The result is null only when no store yields a valid record; for example, copies 100:500
         * and 90:400 merge to 90:500.
         */
        if (all.isEmpty()) return null

        return Record(
            startedAt = all.minOf { it.startedAt },
            lastSeenAt = all.maxOf { it.lastSeenAt },
        )
    }

    fun write(record: Record) {
        // The format is startedAt:lastSeenAt:checksum, such as 100:500 followed by 16 hex
        // characters, which is the three-part shape parse requires.
        val line = "${record.startedAt}:${record.lastSeenAt}:${checksum(record)}"
        files.forEach { file ->
            runCatching {
                file.parentFile?.mkdirs()
                file.writeText(line)
            }
        }
        // The Keychain write runs after the files are written, and its result is ignored.
        writeKeychain(line)
    }

    private fun parse(line: String): Record? {
        val parts = line.trim().split(':')
        if (parts.size != 3) return null
        val record = Record(parts[0].toLong(), parts[1].toLong())
        // The checksum covers the machine hash, so a line from another machine or with an edited
        // timestamp fails here.
        if (checksum(record) != parts[2]) return null
        return record
    }

    private fun checksum(record: Record): String =
        MachineId.sha256("hyperdm-trial-record:${MachineId.hash}:${record.startedAt}:${record.lastSeenAt}")
            .take(16)

    private val files: List<File>
        get() = buildList {
            // The list is rebuilt on each access. On macOS it holds the Application Support file
            // and then the config file; on other platforms it holds only the config file.
            if (Platform.currentPlatform == Platform.Desktop.MacOS) {
                add(File(System.getProperty("user.home"), "Library/Application Support/.app.hyperdm.desktop.state"))
            }
            add(File(configDir, ".trial.state"))
        }

    private fun readKeychain(): Record? {
        if (Platform.currentPlatform != Platform.Desktop.MacOS) return null
        // The -w option prints only the stored password, which is the record line, and parse
        // checks it the same way as a file copy.
        val raw = security(listOf("find-generic-password", "-s", service, "-a", account, "-w")) ?: return null
        return runCatching { parse(raw) }.getOrNull()
    }

    private fun writeKeychain(line: String) {
        if (Platform.currentPlatform != Platform.Desktop.MacOS) return
        security(
            listOf(
                "add-generic-password",
                "-U",
                "-s", service,
                "-a", account,
                "-w", line,
            ),
        )
    }

    private fun security(args: List<String>): String? = runCatching {
        val process = ProcessBuilder(listOf("/usr/bin/security") + args)
            .redirectErrorStream(false)
            .start()
        val output = process.inputStream.bufferedReader().readText().trim()
        // The output is read to the end of the stream first, so the 5-second limit starts only
        // after the stream closes.
        if (!process.waitFor(5, TimeUnit.SECONDS)) {
            process.destroyForcibly()
            null
        } else {
            // A non-zero exit, such as when no matching item exists, or empty output yields null.
            output.takeIf { process.exitValue() == 0 && it.isNotEmpty() }
        }
    }.getOrNull()

    private val service = "app.hyperdm.desktop.trial"
    private val account: String
        get() = MachineId.hash.take(32)
}
