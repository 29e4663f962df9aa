/*
 * Draws the font setting as a button labelled with the current font's description, over a
 * drop-down of choices. Picking an entry closes the menu and offers its URI to the configurable.
 * The configurable keeps it only when its validate accepts it.
 */
package com.dalnovo.desktop.ui.configurable.platform.renderer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.dalnovo.desktop.ui.configurable.ConfigTemplate
import com.dalnovo.desktop.ui.configurable.ConfigurableTitle
import com.dalnovo.desktop.ui.configurable.platform.item.FontConfigurable
import com.dalnovo.shared.ui.configurable.ConfigurableRenderer
import com.dalnovo.shared.ui.configurable.ConfigurableUiProps
import com.dalnovo.shared.ui.widget.ActionButton
import com.dalnovo.shared.ui.widget.Text
import java.net.URI
import org.jetbrains.skia.FontMgr

/** The chosen font on a button that opens the default font and the system's font families. */
object FontConfigurableRenderer : ConfigurableRenderer<FontConfigurable> {
    @Composable
    override fun RenderConfigurable(configurable: FontConfigurable, configurableUiProps: ConfigurableUiProps) {
        val font by configurable.backedBy.collectAsState()
        var choosing by remember { mutableStateOf(false) }
        val fonts = remember {
            val manager = FontMgr.default
            // The list is built once: null comes first for the default font, then one "system" URI
            // per font family, sorted as strings. The three-argument URI constructor quotes
            // characters such as spaces, so a family "Noto Sans" becomes "system:Noto%20Sans".
            // Families installed later appear only when the renderer is composed anew.
            listOf(null) + (0 until manager.familiesCount).map { URI("system", manager.getFamilyName(it), null).toString() }.sorted()
        }
        ConfigTemplate(configurableUiProps.modifier.padding(configurableUiProps.itemPaddingValues), { ConfigurableTitle(configurable) }, {
            // The Box anchors the drop-down menu to the button.
            Box {
                ActionButton(configurable.describe(font).rememberString(), { choosing = true })
                DropdownMenu(choosing, { choosing = false }) {
                    for (uri in fonts) {
                        DropdownMenuItem({ choosing = false; configurable.set(uri) }) { Text(configurable.describe(uri).rememberString()) }
                    }
                }
            }
        })
    }
}
