package com.dalnovo.shared.storage

/** Remembers the queue last chosen on the add-download page. */
interface ISelectQueueStorage

/** The program's [ISelectQueueStorage]. */
class SelectQueueStorage : ISelectQueueStorage
