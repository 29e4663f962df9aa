package ir.amirab.util.datasize

/** A unit of data size; its toString is its short label, e.g. "MB". */
enum class SizeUnit(val bytes: Long, private val label: String) {
    Byte(1, "B"), KiloByte(1024, "KB"), MegaByte(1024 * 1024, "MB");

    override fun toString() = label
}
