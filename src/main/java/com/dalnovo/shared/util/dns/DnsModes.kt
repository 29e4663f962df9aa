package com.dalnovo.shared.util.dns

import kotlinx.serialization.Serializable

/** Where host names are resolved: by the system, or by the address given in DnsSettings. */
@Serializable
enum class DnsModes { System, Custom }
