package com.dalnovo.shared.utils.category

import java.io.File

/** A kind of file, known by its extensions, saved to its own folder. */
data class Category(
    val name: String,
    val extensions: Set<String>,
)

/** Sorts downloads into categories by file extension, giving each a folder under [downloadFolder]. */
class CategoryManager(
    val downloadFolder: File,
) {
    val categories = listOf(
        Category("Compressed", setOf("zip", "rar", "7z", "gz", "tar", "xz", "bz2")),
        Category("Documents", setOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "epub")),
        Category("Music", setOf("mp3", "flac", "wav", "ogg", "m4a", "aac")),
        Category("Videos", setOf("mp4", "mkv", "avi", "mov", "webm", "m3u8")),
        Category("Programs", setOf("exe", "msi", "deb", "rpm", "dmg", "pkg", "appimage", "apk", "jar")),
        Category("Pictures", setOf("png", "jpg", "jpeg", "gif", "webp", "svg")),
    )

    fun categoryOf(fileName: String): Category? {
        val extension = fileName.substringAfterLast('.', "").lowercase()
        return categories.firstOrNull { extension in it.extensions }
    }

    /** The folder of [fileName]'s category, or the download folder itself when it has none. */
    fun folderFor(fileName: String): String =
        categoryOf(fileName)?.let { File(downloadFolder, it.name) }?.path ?: downloadFolder.path
}
