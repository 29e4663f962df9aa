/*
 * Defines the theme item over a list of ThemeInfo. describe shows the matching theme's name,
 * falling back to the raw id, and validate accepts only ids found in the list.
 */
package com.dalnovo.desktop.ui.configurable.comon.item

import com.dalnovo.desktop.pages.settings.ThemeInfo
import com.dalnovo.shared.ui.configurable.Configurable
import ir.amirab.util.compose.StringSource
import ir.amirab.util.compose.asStringSource
import kotlinx.coroutines.flow.MutableStateFlow

/** The theme setting: the id of one of [themes]. */
class ThemeConfigurable(
    title: StringSource,
    description: StringSource,
    backedBy: MutableStateFlow<String>,
    val themes: List<ThemeInfo>,
) : Configurable<String>(
    title,
    description,
    backedBy,
    describe = { id -> themes.firstOrNull { it.id == id }?.name ?: id.asStringSource() },
    validate = { id -> themes.any { it.id == id } },
) {
    // Its Key selects ThemeConfigurableRenderer.
    override val key: Key
        get() = Key

    object Key : Configurable.Key
}
