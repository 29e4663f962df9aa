package com.dalnovo.desktop.ui.configurable.comon.item

import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.configurable.Configurable
import ir.amirab.util.compose.StringSource
import ir.amirab.util.compose.asStringSource
import ir.amirab.util.datasize.SizeUnit
import kotlinx.coroutines.flow.MutableStateFlow

/** A speed limit in bytes per second, 0 for none; a negative one is refused. */
class SpeedLimitConfigurable(
    title: StringSource,
    description: StringSource,
    backedBy: MutableStateFlow<Long>,
) : Configurable<Long>(
    title,
    description,
    backedBy,
    describe = { if (it == 0L) Res.string.unlimited.asStringSource() else speedText(it).asStringSource() },
    validate = { it >= 0 },
) {
    override val key: Key
        get() = Key

    object Key : Configurable.Key
}

/** [bytesPerSecond] in the largest unit that holds it whole, e.g. "2 MB/s". */
fun speedText(bytesPerSecond: Long): String =
    SizeUnit.wholeUnitOf(bytesPerSecond).let { "${bytesPerSecond / it.bytes} $it/s" }
