package ir.amirab.util

import java.awt.Desktop
import java.net.URI

object URLOpener {
    /** Opens [url] in the user's browser; returns false where the desktop can't. */
    fun openUrl(url: String): Boolean = runCatching {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(URI(url)); true
        } else {
            ProcessBuilder("xdg-open", url).start(); true
        }
    }.getOrDefault(false)
}
