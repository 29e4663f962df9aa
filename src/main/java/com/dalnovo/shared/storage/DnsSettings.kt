/*
 * Stores a serializable DNS mode and address, defaulting to system mode with a blank address.
 */
package com.dalnovo.shared.storage

import com.dalnovo.shared.util.dns.DnsModes
import kotlinx.serialization.Serializable

@Serializable
data class DnsSettings(
    val mode: DnsModes = DnsModes.System,
    val address: String = "",
)
