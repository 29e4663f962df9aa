package com.dalnovo.desktop.pages.home.sections

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dalnovo.resources.Res
import com.dalnovo.shared.utils.ui.icon.MyIcons
import com.dalnovo.shared.utils.ui.widget.MyIcon

import ir.amirab.util.compose.resources.myStringResource

/**
 * Padding comes before size, so the icon draws at 16dp with an 8dp gap on its start side, taking
 * 24dp of width in total.
 */
internal object `ComposableSingletons$FiltersKt` {
    // Search icon shown at the start of the filter search box
    internal val `lambda$1568448126`: @Composable () -> Unit = {
        MyIcon(
            MyIcons.search,
            myStringResource(Res.string.search),
            Modifier.padding(start = 8.dp).size(16.dp)
        )
    }
}
