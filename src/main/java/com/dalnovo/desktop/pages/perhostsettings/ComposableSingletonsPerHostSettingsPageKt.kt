/*
 * Keeps three composable lambdas as values on one object, so each use shares one instance: two add
 * a 4 dp horizontal gap, and one draws a small accent bar.
 */
package com.dalnovo.desktop.pages.perhostsettings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.dalnovo.shared.util.ui.myColors

internal object ComposableSingletonsPerHostSettingsPageKt {
    internal val hostNameSpacer: @Composable () -> Unit = {
        Spacer(Modifier.width(4.dp))
    }

    internal val addButtonSpacer: @Composable () -> Unit = {
        Spacer(Modifier.width(4.dp))
    }

    /**
     * Draws a 16 by 3 dp bar in the primary color. Clip comes before background so the fill takes
     * the shape with only the right corners rounded. The AnimatedVisibilityScope receiver goes
     * unused.
     */
    internal val selectedHostBar: @Composable AnimatedVisibilityScope.() -> Unit = {
        Spacer(
            Modifier.height(16.dp).width(3.dp).clip(RoundedCornerShape(0.dp, 12.dp, 12.dp, 0.dp))
                .background(myColors.primary)
        )
    }
}
