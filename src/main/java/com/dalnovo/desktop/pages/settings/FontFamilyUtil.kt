/*
 * Maps a font URI to a Compose FontFamily, picking the font source by URI scheme and throwing
 * IllegalArgumentException for unknown schemes or empty names.
 */
package com.dalnovo.desktop.pages.settings

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.platform.FileFont
import androidx.compose.ui.text.platform.ResourceFont
import java.net.URI
import java.nio.file.Paths

object FontFamilyUtil {
    // resolves "system:", "app-resource:" and "file:" URIs to a font family
    fun fromUri(uri: URI): FontFamily {
        return when(uri.scheme){
            "system" -> {
                // For system:Arial, the text after the colon (Arial) becomes a named platform
                // family; an empty name fails require.
                uri.schemeSpecificPart!!
                    .also { require(it.isNotEmpty()) }
                    .let { FontFamily(it) }
            }
            "app-resource" -> {
                uri.schemeSpecificPart!!
                    .also { require(it.isNotEmpty()) }
                    .let {
                        FontFamily(
                            ResourceFont(uri.schemeSpecificPart)
                        )
                    }
            }
            "file" -> {
                FontFamily(
                    FileFont(Paths.get(uri).toFile())
                )
            }
            else -> {
                throw IllegalArgumentException("Unsupported font URI scheme: ${uri.scheme}")
            }
        }
    }
}
