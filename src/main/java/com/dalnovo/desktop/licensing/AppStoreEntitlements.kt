/*
 * Supplies the App Store license state at a given time, and NotAvailable always reports Disabled.
 */
package com.dalnovo.desktop.licensing

/**
 * Resolves the [LicenseState] granted through the App Store.
 */
fun interface AppStoreEntitlements {
    fun state(now: Long): LicenseState

    companion object {
        val NotAvailable = AppStoreEntitlements { LicenseState.Disabled }
    }
}
