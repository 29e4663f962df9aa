package ir.amirab.util.datasize

/** A unit of data size; its toString is its short label, e.g. "MB". */
enum class SizeUnit(val bytes: Long, private val label: String) {
    Byte(1, "B"), KiloByte(1024, "KB"), MegaByte(1024 * 1024, "MB");

    override fun toString() = label

    companion object {
        /** The largest unit that holds [bytes] whole, e.g. MegaByte for 2 MB and KiloByte for 1.5 MB. */
        fun wholeUnitOf(bytes: Long): SizeUnit = entries.last { bytes % it.bytes == 0L }
    }
}
