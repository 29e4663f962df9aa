/*
 * Carries a single boolean option, encodable and decodable through kotlinx.serialization.
 */
package com.dalnovo.shared.pages.adddownload

import kotlinx.serialization.Serializable

@Serializable
data class SilentImportOptions(
    val silentDownload:Boolean,
)
