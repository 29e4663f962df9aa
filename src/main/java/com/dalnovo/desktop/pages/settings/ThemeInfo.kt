/*
 * Describes one theme choice by id, displayable name and representative color.
 */
package com.dalnovo.desktop.pages.settings

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import ir.amirab.util.compose.StringSource

/**
 * Stable lets Compose skip recomposition when instances stay equal.
 */
@Stable
data class ThemeInfo(
    val id: String,
    val name: StringSource,
    val color: Color,
)
