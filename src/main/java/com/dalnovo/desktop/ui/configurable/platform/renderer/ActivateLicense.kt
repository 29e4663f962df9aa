/*
 * Activates the key the user typed, keeping busy true while it runs, and posts the outcome
 * message, flagged true on error.
 */
package com.dalnovo.desktop.ui.configurable.platform.renderer

import androidx.compose.runtime.MutableState
import com.dalnovo.desktop.licensing.LicenseManager

internal suspend fun activateLicense(
    manager: LicenseManager,
    busy: MutableState<Boolean>,
    keyText: MutableState<String>,
    message: MutableState<Pair<String, Boolean>>,
) {
    busy.value = true
    val error = manager.activate(keyText.value)
    message.value = if (error != null) {
        error to true
    } else {
        "Thank you! Pro is now active." to false
    }
    // Clearing the field only on success leaves a rejected key in place for editing.
    if (error == null) keyText.value = ""
    busy.value = false
}
