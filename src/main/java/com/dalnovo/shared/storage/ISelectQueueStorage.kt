package com.dalnovo.shared.storage

import java.io.File

/** Remembers the queue last chosen on the add-download page. */
interface ISelectQueueStorage {
    /** The id of that queue, or null for none. */
    var selectedQueueId: Long?
}

/** The program's [ISelectQueueStorage], kept in [file]. */
class SelectQueueStorage(private val file: File) : ISelectQueueStorage {
    override var selectedQueueId: Long? = runCatching { file.readText().trim().toLongOrNull() }.getOrNull()
        set(value) {
            field = value
            file.parentFile?.mkdirs()
            file.writeText(value?.toString().orEmpty())
        }
}
