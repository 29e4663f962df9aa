/*
 * Models the licensing status as a sealed set of states for the UI to branch on. The trial state
 * works out its remaining days from an epoch-millisecond end time, and the free state records
 * which of five reasons put the app there.
 */
package com.dalnovo.desktop.licensing

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The single source of truth for licensing, consumed by the UI.
 *
 * State machine:
 *
 *   Disabled            - Licensing feature-flagged off.
 *   Checking            - The license state is still being resolved.
 *   Trial(endsAt)       - Inside the trial window.
 *   Licensed(...)       - A paid entitlement is active.
 *   Free(reason)        - Trial expired OR subscription lapsed. Free tier applies.
 */
sealed interface LicenseState {

    /** Feature flag off. */
    data object Disabled : LicenseState

    data object Checking : LicenseState

    /** Free trial in progress. [endsAt] is an epoch-millisecond timestamp. */
    data class Trial(val endsAt: Long) : LicenseState {
        // Remaining whole days, rounded up and never negative.
        fun daysLeft(now: Long = System.currentTimeMillis()): Long {
            // If the trial end has already passed, remaining is negative and the result is clamped
            // to 0 below.
            val remaining = endsAt - now
            // Adding one day minus one millisecond before the integer division rounds up. For
            // example, 1.5 days left (129,600,000 ms) gives (129,600,000 + 86,399,999) /
            // 86,400,000 = 2, while exactly 0 ms gives 0.
            return ((remaining + 1.toDuration(DurationUnit.DAYS).inWholeMilliseconds - 1) /
                1.toDuration(DurationUnit.DAYS).inWholeMilliseconds).coerceAtLeast(0)
        }
    }

    /** Paid entitlement. */
    data class Licensed(
        val plan: String,
        val expiresAt: Long?,
        val email: String?,
    ) : LicenseState

    /** Trial ended or subscription lapsed. Free tier limits apply. */
    data class Free(val reason: Reason) : LicenseState {
        /**
         * Lets consumers tell apart why the free tier applies, for example a normal trial end
         * versus a clock change.
         */
        enum class Reason { TrialEnded, SubscriptionEnded, Refunded, ClockChanged, NoTrial }
    }
}
