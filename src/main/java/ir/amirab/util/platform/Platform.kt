/*
 * Detects the operating system once, on the first read of currentPlatform, from os.name, and
 * reports it as Windows, MacOS, Linux or Unknown.
 */
package ir.amirab.util.platform

/** The operating system this program runs on. */
sealed interface Platform {
    sealed interface Desktop : Platform {
        data object Windows : Desktop
        data object MacOS : Desktop
        data object Linux : Desktop
    }

    data object Unknown : Platform

    companion object {
        val currentPlatform: Platform by lazy {
            val os = System.getProperty("os.name").orEmpty().lowercase()
            when {
                os.startsWith("windows") -> Desktop.Windows
                os.startsWith("mac") -> Desktop.MacOS
                // A missing os.name becomes an empty string and so Unknown.
                os.contains("linux") -> Desktop.Linux
                else -> Unknown
            }
        }
    }
}
