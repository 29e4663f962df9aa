/*
 * Maps each configurable kind to the object that draws it and dispatches on the configurable's
 * key. CommonConfigurableRenderers lists the six shared renderers. The file-level map merges them
 * with the desktop ones, and RenderConfigurable looks up each item's key in that merged map before
 * drawing.
 */
package com.dalnovo.desktop.ui.configurable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import com.dalnovo.desktop.ui.configurable.comon.item.DnsConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.IntConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.ProxyConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.SpeedLimitConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.ThemeConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.ToggleableSpeedLimitConfigurable
import com.dalnovo.desktop.ui.configurable.comon.renderer.DnsConfigurableRenderer
import com.dalnovo.desktop.ui.configurable.comon.renderer.IntConfigurableRenderer
import com.dalnovo.desktop.ui.configurable.comon.renderer.ProxyConfigurableRenderer
import com.dalnovo.desktop.ui.configurable.comon.renderer.SpeedLimitConfigurableRenderer
import com.dalnovo.desktop.ui.configurable.comon.renderer.ThemeConfigurableRenderer
import com.dalnovo.desktop.ui.configurable.comon.renderer.ToggleableSpeedLimitConfigurableRenderer
import com.dalnovo.desktop.ui.configurable.platform.PlatformConfigurableRenderersForDesktop
import com.dalnovo.shared.ui.configurable.Configurable
import com.dalnovo.shared.ui.configurable.ConfigurableRenderer
import com.dalnovo.shared.ui.configurable.ConfigurableUiProps
import com.dalnovo.shared.ui.configurable.ContainsConfigurableRenderers

/** The renderers of the items that are the same on every platform, keyed like [PlatformConfigurableRenderersForDesktop]. */
object CommonConfigurableRenderers : ContainsConfigurableRenderers {
    /**
     * Each entry pairs an item class's Key object with its renderer. A configurable whose key is
     * in neither map has no renderer to draw it.
     */
    override fun getAllRenderers(): Map<Configurable.Key, ConfigurableRenderer<*>> = mapOf(
        ThemeConfigurable.Key to ThemeConfigurableRenderer,
        IntConfigurable.Key to IntConfigurableRenderer,
        SpeedLimitConfigurable.Key to SpeedLimitConfigurableRenderer,
        ToggleableSpeedLimitConfigurable.Key to ToggleableSpeedLimitConfigurableRenderer,
        ProxyConfigurable.Key to ProxyConfigurableRenderer,
        DnsConfigurable.Key to DnsConfigurableRenderer,
    )
}

/**
 * Map plus lets a desktop entry replace a common one that has the same key.
 */
private val renderers = CommonConfigurableRenderers.getAllRenderers() + PlatformConfigurableRenderersForDesktop.getAllRenderers()

/** Draws [configurable] by the renderer that its key maps to; a new configurable starts with fresh fields. */
@Composable
fun RenderConfigurable(configurable: Configurable<*>, configurableUiProps: ConfigurableUiProps) {
    // getValue throws NoSuchElementException when no renderer is registered for the key. The
    // unchecked cast relies on each key being registered with the renderer of that same item type.
    @Suppress("UNCHECKED_CAST")
    val renderer = renderers.getValue(configurable.key) as ConfigurableRenderer<Configurable<*>>
    // The renderers keep their drafts in remember. Without this key, a different configurable
    // drawn in the same slot would inherit the previous one's draft.
    key(configurable) {
        renderer.RenderConfigurable(configurable, configurableUiProps)
    }
}
