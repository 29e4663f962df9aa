/*
 * Tells the App Store edition apart from the website edition by looking for a receipt file near
 * the launched app.
 */
package com.dalnovo.desktop.licensing

import java.io.File

enum class AppEdition {
    Website,
    AppStore;

    companion object {
        /**
         * Reports [AppStore] when an App Store receipt sits in the app bundle's Contents directory.
         */
        fun detect(): AppEdition {
            val appPath = System.getProperty("jpackage.app-path") ?: return Website
            val appDir = File(appPath).parentFile ?: return Website
            // The directory two levels up from the jpackage app path is taken as the Contents
            // directory.
            val contentsDir = appDir.parentFile ?: return Website
            return if (File(contentsDir, "_MASReceipt/receipt").exists()) AppStore else Website
        }
    }
}
