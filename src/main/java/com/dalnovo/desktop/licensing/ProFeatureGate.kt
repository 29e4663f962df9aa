/*
 * Gates Pro-only download features on the current licence. start() installs lambdas into
 * FeatureGates and the DownloadManager start gate, and each one re-reads the licence on every
 * call, so they follow licence changes without being installed again. start() also collects
 * licenseManager.state in the given scope and copies the Pro flag and a thread cap on each
 * emission. proFeatureOf maps items and credentials to the ProFeature they need. When a start is
 * refused, the user gets a message that is throttled per item id.
 */
package com.dalnovo.desktop.licensing

import com.dalnovo.shared.util.ProFeatures
import ir.amirab.downloader.DownloadManager
import ir.amirab.downloader.FeatureGates
import ir.amirab.downloader.downloaditem.IDownloadCredentials
import ir.amirab.downloader.downloaditem.IDownloadItem
import ir.amirab.downloader.downloaditem.hls.HLSDownloadItem
import ir.amirab.downloader.downloaditem.hls.IHLSCredentials
import ir.amirab.downloader.downloaditem.media.IMediaCredentials
import ir.amirab.downloader.downloaditem.media.MediaDownloadItem
import ir.amirab.downloader.downloaditem.torrent.ITorrentCredentials
import ir.amirab.downloader.downloaditem.torrent.TorrentDownloadItem
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Decides whether a Pro feature is available, and shows a message
 * when it isn't.
 *
 * The scheduler and per-download speed limits are gated through
 * [FeatureGates], starting a download is gated through the
 * [DownloadManager] start gate, and [ProFeatures.unlocked] mirrors
 * the current Pro state.
 */
class ProFeatureGate(
    private val licenseManager: LicenseManager,
    private val downloadManager: DownloadManager,
    /**
     * Show a small message to the user ([title], [message]).
     */
    private val tellUser: (title: String, message: String) -> Unit,
) {

    /** When we last told the user about each item, so we don't nag them. */
    private val lastTold = ConcurrentHashMap<Long, Long>()

    /**
     * This is read afresh on each access, so every lambda set in start() sees the licence at call
     * time rather than when start() ran.
     */
    private val isPro: Boolean get() = licenseManager.isPro()

    /**
     * Switch the gate on and keep the Pro flag and thread limit in
     * step with the licence state.
     */
    fun start(scope: CoroutineScope) {
        // The queue scheduler is a Pro feature.
        FeatureGates.schedulerAllowed = { isPro }

        // A per-download speed limit is a Pro feature.
        FeatureGates.perDownloadSpeedLimitAllowed = { isPro }

        // Starting a download: refused when it needs a Pro feature
        // and the user isn't Pro.
        downloadManager.startGate = { item ->
            isPro || proFeatureOf(item) == null
        }
        // Refused starts are sent to onStartBlocked, which throttles the message per item.
        downloadManager.onStartBlocked = { item -> onStartBlocked(item) }

        // Non-Pro users get a thread limit of 8; Pro users have none.
        licenseManager.state.onEach { rawState ->
            val pro = isPro
            // This takes the value from isPro, not from rawState, so the flag matches
            // licenseManager.isPro() as read when each state arrives.
            ProFeatures.unlocked.value = pro
            downloadManager.settings.maxThreadCount = if (pro) null else 8
        }.launchIn(scope)
    }

    /** Which Pro feature, if any, this item needs to run. */
    fun proFeatureOf(item: IDownloadItem): ProFeature? = when (item) {
        is TorrentDownloadItem -> ProFeature.Torrents
        is HLSDownloadItem, is MediaDownloadItem -> ProFeature.VideoDownloads
        else -> null
    }

    /**
     * [proFeatureOf] for the [IDownloadCredentials] you hold *before*
     * an item exists.
     */
    fun proFeatureOf(credentials: IDownloadCredentials): ProFeature? = when (credentials) {
        is ITorrentCredentials -> ProFeature.Torrents
        is IHLSCredentials,
        is IMediaCredentials -> ProFeature.VideoDownloads
        else -> null
    }

    /**
     * Which Pro features the given credentials need but the user
     * doesn't have. Empty when everything's allowed.
     */
    fun checkCredentials(list: List<IDownloadCredentials>): Set<ProFeature> {
        // A Pro user needs nothing, so the list is not scanned.
        if (isPro) return emptySet()
        // For a free user, two torrents and one HLS item give {Torrents, VideoDownloads}, because
        // the set collapses duplicates.
        return list.mapNotNull { proFeatureOf(it) }.toSet()
    }

    /**
     * Returns true when the user is Pro; otherwise tells them about
     * [feature] and returns false.
     */
    fun requirePro(feature: ProFeature): Boolean {
        if (isPro) return true
        tellPro(feature)
        return false
    }

    /** Show the Pro message now. */
    fun tellPro(feature: ProFeature) {
        // This always shows the message, with no Pro check and no throttle, unlike onStartBlocked.
        tellUser("Pro feature: ${feature.title}", message(feature))
    }

    private fun onStartBlocked(item: IDownloadItem) {
        val now = System.currentTimeMillis()
        val previous = lastTold[item.id]
        // At most one message per item id every 60 seconds: if the user was told at t=0, a refusal
        // at t=30 000 ms stays silent and one at t=60 000 ms is shown.
        if (previous != null && now - previous < 60_000L) return
        // The time is stored before the feature check, so an item that needs no Pro feature still
        // restarts its window even though nothing is shown.
        lastTold[item.id] = now
        val pro = proFeatureOf(item) ?: return
        tellUser("\"${item.name}\" can't start", message(pro))
    }

    private fun message(feature: ProFeature): String {
        // This reads the current state, so the wording matches the licence when the message is
        // built; any state other than Free gets the free-version line.
        val state = licenseManager.state.value
        val why = if (state is LicenseState.Free) when (state.reason) {
            LicenseState.Free.Reason.TrialEnded -> "Your 14-day trial has ended."
            LicenseState.Free.Reason.SubscriptionEnded -> "Your Pro subscription has ended."
            LicenseState.Free.Reason.Refunded -> "This licence was refunded."
            LicenseState.Free.Reason.ClockChanged -> "Your Mac's date was moved back."
            LicenseState.Free.Reason.NoTrial -> "You're using the free version."
        }
        else "You're using the free version."
        return "$why Buy Pro or enter your licence key in Settings → Licence."
    }
}
