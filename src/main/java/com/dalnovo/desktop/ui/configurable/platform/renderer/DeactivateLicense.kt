/*
 * Deactivates the license, keeping busy true while it runs, and posts the outcome as a message.
 */
package com.dalnovo.desktop.ui.configurable.platform.renderer

import androidx.compose.runtime.MutableState
import com.dalnovo.desktop.licensing.LicenseManager

internal suspend fun deactivateLicense(
    manager: LicenseManager,
    busy: MutableState<Boolean>,
    message: MutableState<Pair<String, Boolean>>,
) {
    busy.value = true
    val freed = manager.deactivate()
    // A non-null return from deactivate is shown as error text flagged true, while null gives the
    // success note.
    message.value = if (freed != null)
        freed to true
    else
        "The licence was removed from this Mac. You can now use it on another Mac." to false
    busy.value = false
}
