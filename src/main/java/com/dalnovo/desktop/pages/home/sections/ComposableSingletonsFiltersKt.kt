/*
 * Holds one reusable composable lambda that draws the search icon with the localized search string
 * as its label, sized 16 dp square with 8 dp of start padding.
 */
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
 * As an object property, the lambda is created once and the same instance is shared by every
 * caller.
 */
object `ComposableSingletons$FiltersKt` {
    // Search icon shown at the start of the filter search box
    internal val searchIcon: @Composable () -> Unit = {
        MyIcon(
            MyIcons.search,
            myStringResource(Res.string.search),
            Modifier.padding(start = 8.dp).size(16.dp)
        )
    }
}
