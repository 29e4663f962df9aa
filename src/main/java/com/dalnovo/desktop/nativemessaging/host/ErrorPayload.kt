/*
 * Serializable error body whose type and message are optional and default to null.
 */
package com.dalnovo.desktop.nativemessaging.host

import kotlinx.serialization.Serializable

@Serializable
data class ErrorPayload(
    val errorType: String? = null,
    val message: String? = null,
)
