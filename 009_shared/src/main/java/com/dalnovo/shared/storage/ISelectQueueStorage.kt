package com.dalnovo.shared.storage

/** Remembers the queue last chosen on the add-download page. */
interface ISelectQueueStorage
