/*
 * Compile-time constants for the application's identity, data directory name and outward links;
 * each is inlined wherever it is used.
 */
package com.dalnovo.desktop

object BuildConfig {
    const val PACKAGE_NAME = "com.dalnovo"

    const val APP_DISPLAY_NAME = "AB Download Manager"
    /**
     * The leading dot hides a folder with this name on Unix-like systems.
     */
    const val DATA_DIR_NAME = ".abdm"
    const val APP_VERSION = "1.6.14"
    const val APP_NAME = "DalnoVo"
    const val PROJECT_WEBSITE = "https://project.example"
    const val PROJECT_SOURCE_CODE = "https://github.com/example-owner/example-repo"
    /**
     * A const template works only because PROJECT_SOURCE_CODE is itself a constant.
     */
    const val DONATE_LINK = "$PROJECT_SOURCE_CODE/blob/master/DONATE.md"
    /**
     * These two values repeat the path segments of PROJECT_SOURCE_CODE, and nothing links them, so
     * change them together.
     */
    const val PROJECT_GITHUB_OWNER = "example-owner"
    const val PROJECT_GITHUB_REPO = "example-repo"
    const val PROJECT_TRANSLATIONS = "https://crowdin.com/project/example-project"

    const val INTEGRATION_CHROME_LINK = "https://chromewebstore.google.com/detail/example-extension/EXTENSION_ID"
    const val INTEGRATION_FIREFOX_LINK = "https://addons.mozilla.org/en-US/firefox/addon/example-addon/"

    const val TELEGRAM_GROUP = "https://t.me/example_discussion"
    const val TELEGRAM_CHANNEL = "https://t.me/example_channel"
}
