/*
 * Defines a whole-number item whose validate accepts only values in range; for example, 33 fails
 * for 1..32.
 */
package com.dalnovo.desktop.ui.configurable.comon.item

import com.dalnovo.shared.ui.configurable.Configurable
import ir.amirab.util.compose.StringSource
import kotlinx.coroutines.flow.MutableStateFlow

/** A whole number within [range], such as a thread count. */
class IntConfigurable(
    title: StringSource,
    description: StringSource,
    backedBy: MutableStateFlow<Int>,
    val range: IntRange,
    describe: (Int) -> StringSource,
) : Configurable<Int>(title, description, backedBy, describe, validate = { it in range }) {
    // Its Key selects IntConfigurableRenderer.
    override val key: Key
        get() = Key

    object Key : Configurable.Key
}
