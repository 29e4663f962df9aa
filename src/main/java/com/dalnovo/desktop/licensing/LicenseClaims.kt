/*
 * Holds a license's claims as a serializable data class; fields that are absent from the input
 * default to null.
 */
package com.dalnovo.desktop.licensing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The licenseKeyHint property maps to the serialized name "key". Plan, machine and issuedAt have
 * no defaults, so decoding needs them.
 */
@Serializable
data class LicenseClaims(
    val plan: String,
    val machine: String,
    val issuedAt: Long,
    val expiresAt: Long? = null,
    val trialStartedAt: Long? = null,
    val refreshAfter: Long? = null,
    @SerialName("key")
    val licenseKeyHint: String? = null,
    val email: String? = null
)
