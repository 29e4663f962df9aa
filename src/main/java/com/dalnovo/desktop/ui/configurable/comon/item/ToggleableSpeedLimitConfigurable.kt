package com.dalnovo.desktop.ui.configurable.comon.item

import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.configurable.Configurable
import ir.amirab.util.compose.StringSource
import ir.amirab.util.compose.asStringSource
import kotlinx.coroutines.flow.MutableStateFlow

/** A speed limit in bytes per second that is switched off by null; while on, it is above 0. */
class ToggleableSpeedLimitConfigurable(
    title: StringSource,
    description: StringSource,
    backedBy: MutableStateFlow<Long?>,
) : Configurable<Long?>(
    title,
    description,
    backedBy,
    describe = { it?.let { speedText(it).asStringSource() } ?: Res.string.unlimited.asStringSource() },
    validate = { it == null || it > 0 },
) {
    override val key: Key
        get() = Key

    object Key : Configurable.Key
}
