package com.dalnovo.shared.pages.adddownload

import ir.amirab.downloader.downloaditem.IDownloadCredentials

/** One link that the add-download page offers to add. */
data class AddDownloadCredentialsInUiProps(
    val credentials: IDownloadCredentials,
)

/** How the links came in; with [silentImportOptions] set they are added without asking. */
data class ImportOptions(
    val silentImportOptions: SilentImportOptions? = null,
)

/** The add-download pages of the main window. */
sealed interface AddDownloadConfig {
    /** The links that the page offers. */
    val links: List<AddDownloadCredentialsInUiProps>
    val importOptions: ImportOptions

    data class SingleAddConfig(
        val newDownload: AddDownloadCredentialsInUiProps,
        override val importOptions: ImportOptions,
    ) : AddDownloadConfig {
        override val links get() = listOf(newDownload)
    }

    data class MultipleAddConfig(
        override val links: List<AddDownloadCredentialsInUiProps>,
        override val importOptions: ImportOptions,
    ) : AddDownloadConfig
}
