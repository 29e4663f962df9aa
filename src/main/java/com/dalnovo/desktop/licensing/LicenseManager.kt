/*
 * Works out what this copy of the app may do, keeps the result in a StateFlow, and caches a
 * server-issued token and a local trial record in the config directory. start evaluates the cached
 * state once, then loops sync every 12 hours. Each sync refreshes with the stored key, or asks for
 * a trial when there is none, then re-evaluates. activate and a successful deactivate change the
 * stored key and token and then re-evaluate; isPro and maxConnections read the latest state. A
 * revoking refusal is passed from sync to evaluate through revokedReason, which saveToken clears.
 * On the App Store edition, sync and evaluate take the state from appStore.
 */
package com.dalnovo.desktop.licensing

import java.io.File
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The single authority for "what is this copy allowed to do".
 *
 * Call [start] once; it does the boot check and keeps the token fresh. Gate features with
 * [isAllowed]; ask about the connection cap with [maxConnections]; offer activation through
 * [activate].
 *
 * Offline-first: a still-fresh [LicenseToken] authorises everything with no network at all; the
 * server is only consulted to start a trial, to refresh (which also carries the revocation signals),
 * and to activate a paid key.
 */
class LicenseManager(
    /** The directory the licence files are kept in. */
    private val configDir: File,
    appVersion: String,
    /** The live edition. Feature gating branches on it: off the App Store this manager talks to the
     *  licence server; on it, gating is driven by [appStore]. */
    private val edition: AppEdition = AppEdition.detect(),
    /** The App Store source of truth, consulted when [edition] is `AppStore`. */
    private val appStore: AppStoreEntitlements = AppStoreEntitlements.NotAvailable,
    /** See [LicensingConfig.enabled]. */
    val enabled: Boolean = LicensingConfig.enabled,
    /** The licence server's address; a blank one means there is no server. */
    serverUrl: String = LicensingConfig.serverUrl,
) {
    private val tokenFile = File(configDir, "license.token")
    private val keyFile = File(configDir, "license.key")
    private val localRecord = LocalTrialRecord(configDir)
    /**
     * A blank serverUrl leaves this null. sync then returns without contacting anything, and
     * activate reports that the server isn't set up.
     */
    private val server = serverUrl.takeIf { it.isNotBlank() }?.let { LicenseServerClient(it, appVersion) }

    /**
     * Checking counts as Pro in isPro, so nothing is gated during the boot check until start's
     * first evaluate replaces it. Disabled is permanent because start returns at once.
     */
    private val _state = MutableStateFlow<LicenseState>(
        if (enabled) LicenseState.Checking else LicenseState.Disabled,
    )
    val state: StateFlow<LicenseState> = _state.asStateFlow()

    /** Set when the server revokes the licence, so the next evaluation lands on the right state. */
    private var revokedReason: String? = null

    // --- The gate --------------------------------------------------------------------------------

    /**
     * Everything is open while a trial is running or a licence is held; no feature is held back, so
     * [feature] is not consulted.
     */
    fun isAllowed(@Suppress("UNUSED_PARAMETER") feature: ProFeature): Boolean = isPro()

    /** The connection cap to honour: unlimited while Pro, at most 8 without. */
    fun maxConnections(requested: Int): Int =
        if (isPro()) requested else requested.coerceAtMost(8)

    /**
     * Only Free closes the gate; Disabled and Checking both return true.
     */
    fun isPro(): Boolean = when (_state.value) {
        LicenseState.Disabled, LicenseState.Checking -> true
        is LicenseState.Trial, is LicenseState.Licensed -> true
        is LicenseState.Free -> false
    }

    /** The key stored on this Mac, if the user has activated one (e.g. to show it in Settings). */
    val licenseKey: String?
        get() = keyFile.takeIf(File::exists)?.readText()?.trim()?.takeIf(String::isNotEmpty)

    // --- Lifecycle -------------------------------------------------------------------------------

    /**
     * Call once at launch. Evaluates the cached state, then contacts the server (start the trial, or
     * refresh) on [scope] every 12 hours for the app's lifetime. No-op when licensing is disabled.
     */
    fun start(scope: CoroutineScope) {
        if (!enabled) return
        // This runs on IO because evaluate and sync read and write files and call the server. The
        // loop ends when scope is cancelled, either at the isActive check or inside delay.
        scope.launch(Dispatchers.IO) {
            // Evaluating before the first sync publishes the cached token's state without waiting
            // on the network.
            _state.value = evaluate()
            while (isActive) {
                sync()
                delay(12.hours)
            }
        }
    }

    // --- Activation ------------------------------------------------------------------------------

    /** Activates [key] against the server. Returns null on success, or a user-facing message on failure. */
    suspend fun activate(key: String): String? = withContext(Dispatchers.IO) {
        val client = server ?: return@withContext "The licence server isn't set up yet."
        when (val result = client.activate(key)) {
            is LicenseServerClient.Result.Ok -> {
                // saveToken clears revokedReason, so a key activated after a refund or trial_used
                // refusal is no longer overridden in evaluate.
                keyFile.writeText(key.trim())
                saveToken(result.token)
                _state.value = evaluate()
                null
            }
            is LicenseServerClient.Result.Refused -> result.message ?: messageFor(result.code)
            is LicenseServerClient.Result.Unreachable ->
                "Couldn't reach the licence server. Check your internet connection."
        }
    }

    /**
     * Releases this Mac's seat and forgets the stored key + token. Returns a user-facing message
     * when the server couldn't be reached, in which case nothing is forgotten.
     */
    suspend fun deactivate(): String? = withContext(Dispatchers.IO) {
        // With no stored key this returns null, leaving the token and server untouched.
        val key = licenseKey ?: return@withContext null
        // With no server, result is null rather than Unreachable, so the key and token are still
        // deleted locally. A Refused result also proceeds to delete.
        val result = server?.deactivate(key)
        if (result is LicenseServerClient.Result.Unreachable) {
            return@withContext "Couldn't reach the licence server."
        }
        keyFile.delete()
        tokenFile.delete()
        _state.value = evaluate()
        null
    }

    // --- Internals -------------------------------------------------------------------------------

    private fun sync() {
        // The App Store edition has no license server; [appStore] is the source of truth, so there
        // is nothing to fetch or refresh — just re-evaluate.
        if (edition == AppEdition.AppStore) {
            _state.value = evaluate()
            return
        }
        val client = server ?: return
        val key = licenseKey
        // Without a stored key, every sync asks for a trial again. This includes after a revoking
        // refusal has deleted the key.
        when (val result = if (key != null) client.refresh(key) else client.startTrial()) {
            is LicenseServerClient.Result.Ok -> saveToken(result.token)
            // A revoking refusal drops the token, and the key too unless the code is `trial_used`.
            is LicenseServerClient.Result.Refused -> if (result.code in REVOKING_CODES) {
                // Refusals outside REVOKING_CODES, such as seat_limit, leave both files in place.
                // For invalid_key and expired, only the token and key are lost and evaluate falls
                // back to the trial clock. refunded and trial_used are also recorded in
                // revokedReason, which forces Free in evaluate.
                tokenFile.delete()
                if (result.code != "trial_used") keyFile.delete()
                revokedReason = result.code
            }
            // No network: the existing token keeps authorising. Nothing to do.
            is LicenseServerClient.Result.Unreachable -> Unit
        }
        // This also re-evaluates when the server is unreachable, so expiry and the clock check
        // still advance with time.
        _state.value = evaluate()
    }

    private fun saveToken(token: LicenseToken) {
        // Creates the directory first so the first token can be written on a fresh install.
        configDir.mkdirs()
        tokenFile.writeText(token.raw)
        revokedReason = null
    }

    /** The locally stored token, re-verified — never trusted just because it is on disk. */
    private fun loadToken(): LicenseToken? {
        val file = tokenFile.takeIf(File::exists) ?: return null
        val token = LicenseToken.parseAndVerify(file.readText()) ?: return null
        // A token that verifies but names another machine is treated as absent.
        return token.takeIf { it.claims.machine == MachineId.hash }
    }

    /**
     * Decides the state from the cached token and the local trial record. Uses the *earlier* of the
     * server's trial start and the local one.
     */
    fun evaluate(now: Long = System.currentTimeMillis()): LicenseState {
        if (!enabled) return LicenseState.Disabled
        // The App Store edition defers entirely to [appStore].
        if (edition == AppEdition.AppStore) return appStore.state(now)
        // On a first run both times are now, and the write below persists that, fixing the local
        // trial start at the first evaluation.
        val record = localRecord.read() ?: LocalTrialRecord.Record(now, now)
        val token = loadToken()

        // A clock set back past the tolerance closes the gate.
        val clockChanged =
            now < record.lastSeenAt - LicensingConfig.CLOCK_TOLERANCE.inWholeMilliseconds ||
                (token != null && now < token.claims.issuedAt - LicensingConfig.CLOCK_TOLERANCE.inWholeMilliseconds)
        // lastSeenAt only moves forward. With lastSeenAt at T and tolerance C, any later now
        // earlier than T − C reads as a clock change until the clock passes T − C again. This is
        // written before the revocation returns below.
        localRecord.write(record.copy(lastSeenAt = maxOf(record.lastSeenAt, now)))

        // revokedReason lives in memory only, so after a restart these states come from the token
        // and trial clock instead.
        if (revokedReason == "refunded") return LicenseState.Free(LicenseState.Free.Reason.Refunded)
        if (revokedReason == "trial_used") return LicenseState.Free(LicenseState.Free.Reason.TrialEnded)

        // A lifetime plan ignores both expiry and clockChanged.
        if (token != null) when (token.claims.plan) {
            "lifetime" -> return LicenseState.Licensed("lifetime", null, token.claims.email)
            "pro" -> {
                // A pro token with no expiresAt never expires, but it can still close on a clock
                // change.
                val expiresAt = token.claims.expiresAt ?: Long.MAX_VALUE
                return if (now < expiresAt && !clockChanged) {
                    LicenseState.Licensed("pro", token.claims.expiresAt, token.claims.email)
                } else {
                    LicenseState.Free(
                        if (clockChanged) LicenseState.Free.Reason.ClockChanged
                        else LicenseState.Free.Reason.SubscriptionEnded,
                    )
                }
            }
            // Other plans fall through to the trial clock.
        }

        val serverStart = token?.claims?.takeIf { it.plan == "trial" }?.trialStartedAt
        // Taking the earlier start means a later server start can't extend the local trial. For
        // example, a server start on day 3 and a local start on day 1 give day 1.
        val start = listOfNotNull(serverStart, record.startedAt).min()
        // The trial ends at the earlier of start plus TRIAL_LENGTH and the trial token's own
        // expiresAt, if it has one.
        val endsAt = minOf(
            start + LicensingConfig.TRIAL_LENGTH.inWholeMilliseconds,
            token?.claims?.takeIf { it.plan == "trial" }?.expiresAt ?: Long.MAX_VALUE,
        )
        // clockChanged is checked first, so winding the clock back can't reopen an ended trial.
        return when {
            clockChanged -> LicenseState.Free(LicenseState.Free.Reason.ClockChanged)
            now < endsAt -> LicenseState.Trial(endsAt)
            else -> LicenseState.Free(LicenseState.Free.Reason.TrialEnded)
        }
    }

    /**
     * Used only when an activate refusal carries no message of its own. Unknown codes are shown
     * verbatim in the fallback text.
     */
    private fun messageFor(code: String): String = when (code) {
        "invalid_key" -> "This licence key isn't valid."
        "seat_limit" -> "This licence is already active on the maximum number of Macs. Deactivate it on another Mac first."
        "expired" -> "This subscription has ended."
        "refunded" -> "This licence was refunded."
        else -> "The licence couldn't be activated ($code)."
    }

    /**
     * trial_used is revoking, yet sync keeps the key for it; the other three codes delete the key
     * too.
     */
    private companion object {
        /** Refusal codes that revoke the stored token. */
        val REVOKING_CODES = setOf("invalid_key", "refunded", "trial_used", "expired")
    }
}
