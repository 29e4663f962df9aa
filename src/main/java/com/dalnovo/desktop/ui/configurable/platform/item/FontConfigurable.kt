package com.dalnovo.desktop.ui.configurable.platform.item

import com.dalnovo.desktop.pages.settings.FontFamilyUtil
import com.dalnovo.shared.ui.configurable.Configurable
import ir.amirab.util.compose.StringSource
import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow

/** The font setting: a font URI that [FontFamilyUtil] reads, or null for the default font. */
class FontConfigurable(
    title: StringSource,
    description: StringSource,
    backedBy: MutableStateFlow<String?>,
    describe: (String?) -> StringSource,
) : Configurable<String?>(
    title,
    description,
    backedBy,
    describe,
    validate = { uri -> uri == null || runCatching { FontFamilyUtil.fromUri(URI(uri)) }.isSuccess },
) {
    override val key: Key
        get() = Key

    object Key : Configurable.Key
}
