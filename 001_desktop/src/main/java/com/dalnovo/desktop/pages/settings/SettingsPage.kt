package com.dalnovo.desktop.pages.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.ui.theme.themes
import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.util.ui.myColors
import ir.amirab.util.compose.resources.myStringResource

/** The settings: the theme. */
@Composable
fun SettingsPage(component: AppComponent) {
    val selected by component.theme.collectAsState()
    Column(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(myStringResource(Res.string.settings_theme))
        Text(myStringResource(Res.string.settings_theme_description))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            for ((info, _) in themes) {
                Row(
                    Modifier.clickable { component.theme.value = info.id }.padding(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    val borderColor = if (info.id == selected) myColors.primary else myColors.onBackground
                    Row(Modifier.size(20.dp).border(2.dp, borderColor, CircleShape).padding(3.dp).background(info.color, CircleShape)) {}
                    Text(info.name.rememberString())
                }
            }
        }
    }
}
