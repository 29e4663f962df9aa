package com.dalnovo.shared.util

import androidx.compose.ui.graphics.painter.Painter
import com.dalnovo.shared.utils.category.CategoryManager
import com.dalnovo.shared.utils.ui.icon.MyIcons

/** Gives the lists an icon for each file type: the one of its category in [categoryManager], or a plain file's. */
class FileIconProvider(
    private val categoryManager: CategoryManager,
) {
    fun iconFor(fileName: String): Painter =
        MyIcons.fileIcon(categoryManager.categoryOf(fileName)?.name?.lowercase() ?: "other")
}
