/*
 * Holds the light and dark colour sets, the list of themes built from them, and the AppTheme
 * composable that applies one theme by id. themeColorsOf looks a theme up by id. AppTheme turns
 * the result into both LocalMyColors and Material colours, and loads the chosen font.
 */
package com.dalnovo.desktop.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import com.dalnovo.desktop.pages.settings.FontFamilyUtil
import com.dalnovo.desktop.pages.settings.ThemeInfo
import com.dalnovo.shared.util.ui.LocalMyColors
import com.dalnovo.shared.util.ui.MyColors
import ir.amirab.util.compose.asStringSource
import java.net.URI

private val lightColors = MyColors(primary = Color(0xFF2F6FD6), error = Color(0xFFD1242F), success = Color(0xFF1F8A4C))
private val darkColors = MyColors(
    primary = Color(0xFF4791FF), error = Color(0xFFFF6369), success = Color(0xFF3DD68C),
    background = Color(0xFF1E1F22), surface = Color(0xFF2B2D30), onBackground = Color(0xFFE8E8E8), isLight = false,
)

/** The themes that the settings page offers, each with its colours. */
val themes = listOf(
    ThemeInfo("light", "Light".asStringSource(), lightColors.background) to lightColors,
    ThemeInfo("dark", "Dark".asStringSource(), darkColors.background) to darkColors,
)

/**
 * An unknown id, such as "blue", falls back to the light colours.
 */
fun themeColorsOf(id: String): MyColors = themes.firstOrNull { it.first.id == id }?.second ?: lightColors

/**
 * Gives [myColors][com.dalnovo.shared.util.ui.myColors] and the Material colours of the theme [id], and the font of
 * the URI [font] (the default font when null or unknown); myTextSizes keeps its default.
 */
@Composable
fun AppTheme(id: String, font: String?, content: @Composable () -> Unit) {
    val colors = themeColorsOf(id)
    // The Material base is picked by isLight and then overridden; onSurface takes onBackground as
    // well.
    val material = (if (colors.isLight) lightColors() else darkColors()).copy(
        primary = colors.primary, error = colors.error, background = colors.background,
        surface = colors.surface, onBackground = colors.onBackground, onSurface = colors.onBackground,
    )
    CompositionLocalProvider(LocalMyColors provides colors) {
        // Keyed on font, so the URI is parsed and loaded again only when it changes. A URI that
        // doesn't parse or load is caught by runCatching.
        val family = remember(font) { font?.let { runCatching { FontFamilyUtil.fromUri(URI(it)) }.getOrNull() } ?: FontFamily.Default }
        // defaultFontFamily sets the family of every text style in the typography.
        MaterialTheme(colors = material, typography = Typography(defaultFontFamily = family), content = content)
    }
}
