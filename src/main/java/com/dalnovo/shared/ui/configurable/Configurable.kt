package com.dalnovo.shared.ui.configurable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ir.amirab.util.compose.StringSource
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * One item of the settings page: its texts and the state it edits; [key] picks its renderer.
 * [validate] tells the values that it takes.
 */
abstract class Configurable<T>(
    val title: StringSource,
    val description: StringSource,
    val backedBy: MutableStateFlow<T>,
    val describe: (T) -> StringSource,
    val validate: (T) -> Boolean = { true },
) {
    abstract val key: Key

    /** Keeps [value] when [validate] takes it; false when refused. */
    fun set(value: T): Boolean = validate(value).also { if (it) backedBy.value = value }

    interface Key
}

interface ConfigurableRenderer<T : Configurable<*>> {
    @Composable
    fun RenderConfigurable(configurable: T, configurableUiProps: ConfigurableUiProps)
}

data class ConfigurableUiProps(
    val modifier: Modifier = Modifier,
    val itemPaddingValues: PaddingValues = PaddingValues(),
)

interface ContainsConfigurableRenderers {
    fun getAllRenderers(): Map<Configurable.Key, ConfigurableRenderer<*>>
}
