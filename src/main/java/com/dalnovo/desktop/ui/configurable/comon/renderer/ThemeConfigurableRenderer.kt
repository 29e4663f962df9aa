/*
 * Draws the theme setting as a row of clickable entries, one for each item of the configurable's
 * theme list. The selection is collected from the configurable's state, so it follows changes made
 * anywhere. A click offers that theme's id to the configurable.
 */
package com.dalnovo.desktop.ui.configurable.comon.renderer

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.ui.configurable.ConfigTemplate
import com.dalnovo.desktop.ui.configurable.ConfigurableTitle
import com.dalnovo.desktop.ui.configurable.comon.item.ThemeConfigurable
import com.dalnovo.shared.ui.configurable.ConfigurableRenderer
import com.dalnovo.shared.ui.configurable.ConfigurableUiProps
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.util.ui.myColors

/** Each theme as a circle of its colour and its name; the chosen one has a border in the primary colour. */
object ThemeConfigurableRenderer : ConfigurableRenderer<ThemeConfigurable> {
    @Composable
    override fun RenderConfigurable(configurable: ThemeConfigurable, configurableUiProps: ConfigurableUiProps) {
        val selected by configurable.backedBy.collectAsState()
        ConfigTemplate(configurableUiProps.modifier.padding(configurableUiProps.itemPaddingValues), { ConfigurableTitle(configurable) }, {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                for (info in configurable.themes) {
                    Row(
                        Modifier.clickable { configurable.set(info.id) }.padding(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Only the entry whose id equals the collected value gets the primary
                        // border; every other entry gets the onBackground one.
                        val borderColor = if (info.id == selected) myColors.primary else myColors.onBackground
                        // The 20dp ring draws its 2dp border at the edge. The 3dp padding then
                        // leaves a 14dp disc of the theme's colour, with a 1dp gap between ring
                        // and disc.
                        Row(Modifier.size(20.dp).border(2.dp, borderColor, CircleShape).padding(3.dp).background(info.color, CircleShape)) {}
                        Text(info.name.rememberString())
                    }
                }
            }
        })
    }
}
