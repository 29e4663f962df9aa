/*
 * Exposes fixed licensing limits as constants and reads its switches from JVM system properties.
 * The getters query the properties on every access, so a value set after startup is seen by later
 * reads.
 */
package com.dalnovo.desktop.licensing

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Configuration for licensing, read from system properties.
 *
 *   -Dhyperdm.licensing=true      master flag; anything else leaves licensing off.
 *   -Dhyperdm.licenseServer=URL   base URL of the license server.
 *   -Dhyperdm.buyUrl=URL          pricing page opened on upgrade click.
 */
object LicensingConfig {

    /** How long a trial lasts. */
    val TRIAL_LENGTH = 14.toDuration(DurationUnit.DAYS)

    /** Slack allowed for clock changes. */
    val CLOCK_TOLERANCE = 6.toDuration(DurationUnit.HOURS)

    /**
     * Only the exact lowercase string "true" enables licensing; "TRUE" or "1" leave it off.
     */
    val enabled: Boolean
        get() = System.getProperty("hyperdm.licensing") == "true"

    /**
     * Returns an empty string when the property is unset.
     */
    val serverUrl: String
        get() = System.getProperty("hyperdm.licenseServer").orEmpty()

    /**
     * Falls back to a built-in default when the property is absent.
     */
    val buyUrl: String
        get() = System.getProperty("hyperdm.buyUrl")
            ?: "https://www.vendor.example"

    /** Connection cap applied to the free tier. */
    const val FREE_MAX_CONNECTIONS = 8
}
