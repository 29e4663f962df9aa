package com.dalnovo.desktop.pages.perhostsettings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.AppComponent
import com.dalnovo.shared.ui.widget.Text

/** The settings that override the global ones for a host. */
@Composable
fun PerHostSettingsPage(@Suppress("UNUSED_PARAMETER") component: AppComponent) {
    Box(Modifier.fillMaxSize().padding(8.dp)) {
        Text("Per-host settings")
    }
}
