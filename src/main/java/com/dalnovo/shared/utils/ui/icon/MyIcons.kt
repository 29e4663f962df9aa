package com.dalnovo.shared.utils.ui.icon

import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.Image

/** The app's icons: plain placeholder images under /icons. */
object MyIcons {
    val search: Painter by lazy { load("search") }
    private val fileIcons = java.util.concurrent.ConcurrentHashMap<String, Painter>()

    /** The icon of the file type [kind], a category's name in lower case or "other". */
    fun fileIcon(kind: String): Painter = fileIcons.getOrPut(kind) { load("file_$kind") }

    private fun load(name: String): Painter {
        val bytes = MyIcons::class.java.getResourceAsStream("/icons/$name.png")!!.use { it.readBytes() }
        return BitmapPainter(Image.makeFromEncoded(bytes).toComposeImageBitmap())
    }
}
