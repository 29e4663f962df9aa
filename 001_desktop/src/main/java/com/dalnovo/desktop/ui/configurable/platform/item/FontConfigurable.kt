package com.dalnovo.desktop.ui.configurable.platform.item

import com.dalnovo.shared.ui.configurable.Configurable
import ir.amirab.util.compose.StringSource
import kotlinx.coroutines.flow.MutableStateFlow

/** The font setting: a font URI, or null for the default font. */
class FontConfigurable(
    title: StringSource,
    description: StringSource,
    backedBy: MutableStateFlow<String?>,
    describe: (String?) -> StringSource,
) : Configurable<String?>(title, description, backedBy, describe) {
    override val key: Key
        get() = Key

    object Key : Configurable.Key
}
