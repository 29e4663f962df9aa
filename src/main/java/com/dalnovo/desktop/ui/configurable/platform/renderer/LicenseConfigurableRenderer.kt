/*
 * Shows the licence section of a settings screen, driven by the licence manager's state flow. A
 * status row gives a coloured description and, in trial or free states, a Buy Pro button. A key
 * row shows either a Deactivate button or a key field with an Activate button. Both actions share
 * the remembered busy flag and message. Each action runs in a coroutine tied to the composition,
 * sets busy, clears the message, awaits the manager's answer, then clears busy and shows its error message if
 * the call failed.
 */
package com.dalnovo.desktop.ui.configurable.platform.renderer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dalnovo.desktop.licensing.LicenseState
import com.dalnovo.desktop.ui.configurable.ConfigTemplate
import com.dalnovo.desktop.ui.configurable.platform.item.LicenseConfigurable
import com.dalnovo.shared.ui.configurable.ConfigurableRenderer
import com.dalnovo.shared.ui.configurable.ConfigurableUiProps
import com.dalnovo.shared.ui.widget.ActionButton
import com.dalnovo.shared.ui.widget.MyTextField
import com.dalnovo.shared.ui.widget.PrimaryMainActionButton
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.util.ui.WithContentAlpha
import com.dalnovo.shared.util.ui.myColors
import com.dalnovo.shared.util.ui.theme.myTextSizes

import ir.amirab.util.URLOpener

import kotlinx.coroutines.launch

object LicenseConfigurableRenderer : ConfigurableRenderer<LicenseConfigurable> {
    @Composable
    override fun RenderConfigurable(
        configurable: LicenseConfigurable,
        configurableUiProps: ConfigurableUiProps,
    ) {
        val manager = configurable.licenseManager
        // Collecting the flow makes every state change recompose the whole section, so the status
        // text, the buttons and their enabled flags always match the manager's current state.
        val state by manager.state.collectAsState()
        val scope = rememberCoroutineScope()
        // These values survive recomposition but are reset when the section leaves the
        // composition. Typed input and any error message are not kept across screen visits.
        var licenseKeyInput by remember { mutableStateOf("") }
        var busy by remember { mutableStateOf(false) }
        // The pair holds the text and an error flag, and null hides the message line. Both actions
        // only ever set the flag to true.
        var message by remember { mutableStateOf<Pair<String, Boolean>?>(null) }

        val rowModifier = Modifier.padding(configurableUiProps.itemPaddingValues)

        Column(modifier = configurableUiProps.modifier) {
            ConfigTemplate(
                rowModifier,
                {
                    Heading("Status", statusText(state), statusColor(state))
                },
                {
                    // The Buy button appears only for Trial or Free. Licensed, Disabled and
                    // Checking hide it.
                    val showBuy = state is LicenseState.Trial || state is LicenseState.Free
                    if (showBuy) {
                        PrimaryMainActionButton(
                            text = "Buy Pro",
                            modifier = Modifier,
                            onClick = { URLOpener.openUrl(configurable.buyUrl) },
                        )
                    }
                },
            )

            val licensed = state is LicenseState.Licensed
            // Keyed on state, so manager.licenseKey is read again only when the state changes, not
            // on every recomposition.
            val maskedKey = remember(state) { manager.licenseKey }

            ConfigTemplate(
                rowModifier,
                {
                    Heading(
                        "Licence key",
                        when {
                            // Only the last five characters are shown. A key ending "-7QK2M"
                            // displays as "(…7QK2M)". A key shorter than five characters is shown
                            // whole.
                            licensed && maskedKey != null ->
                                "Active on this Mac (…${maskedKey.takeLast(5)})"
                            state == LicenseState.Disabled ->
                                "Not needed while licensing is off."
                            else -> "Paste the key from your purchase email."
                        }
                    )
                },
                {
                    if (licensed) {
                        ActionButton(
                            text = "Deactivate on this Mac",
                            enabled = !busy,
                            onClick = {
                                scope.launch {
                                    // Setting busy before the suspend call disables this button
                                    // until the answer comes back, which blocks repeated
                                    // deactivation requests.
                                    busy = true
                                    message = null
                                    val r = manager.deactivate()
                                    busy = false
                                    // Success (null) clears the message. Failure shows the
                                    // manager's error message.
                                    message = r?.let { it to true }
                                }
                            },
                        )
                    }
                },
                {
                    if (!licensed) {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 8.dp, vertical = 4.dp)
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                MyTextField(
                                    licenseKeyInput,
                                    { licenseKeyInput = it.trim().uppercase() },
                                    "HDM-XXXXX-XXXXX-XXXXX-XXXXX",
                                    Modifier.weight(1f),
                                    enabled = !busy && state != LicenseState.Disabled,
                                )
                                Spacer(Modifier.width(8.dp))
                                // Activate needs a non-blank key, no request in flight and
                                // licensing not disabled. Its label switches to "Activating…"
                                // while busy.
                                ActionButton(
                                    text = if (busy) "Activating…" else "Activate",
                                    enabled = !busy &&
                                        licenseKeyInput.isNotBlank() &&
                                        state != LicenseState.Disabled,
                                    onClick = {
                                        scope.launch {
                                            busy = true
                                            message = null
                                            val r = manager.activate(licenseKeyInput.trim())
                                            busy = false
                                            message = r?.let { it to true }
                                        }
                                    },
                                )
                            }
                        }
                    }
                    // The message sits under the key controls and is shown whether or not the app
                    // is licensed, so a deactivation error is visible too.
                    message?.let { (text, isError) ->
                        Text(
                            text = text,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            color = if (isError) myColors.error else myColors.success,
                            fontSize = myTextSizes.base,
                        )
                    }
                },
            )
        }
    }

    /**
     * Draws a bold title over a description, with both texts in the base size and padded 8dp.
     */
    @Composable
    private fun Heading(
        title: String,
        description: String,
        descriptionColor: Color = Color.Unspecified,
    ) {
        Column(Modifier.padding(8.dp)) {
            Text(title, fontSize = myTextSizes.base, fontWeight = FontWeight.Bold)
            // Color.Unspecified is used as a marker. With it, the description keeps the default
            // colour dimmed to 75% alpha. Any other colour is applied at full strength.
            if (descriptionColor == Color.Unspecified) {
                WithContentAlpha(0.75f) {
                    Text(description, fontSize = myTextSizes.base)
                }
            } else {
                Text(description, color = descriptionColor, fontSize = myTextSizes.base)
            }
        }
    }

    /**
     * Marked composable because the theme colours come from the composition. Disabled, Checking
     * and Trial get Unspecified, so Heading dims their text.
     */
    @Composable
    private fun statusColor(state: LicenseState): Color = when (state) {
        is LicenseState.Licensed -> myColors.success
        is LicenseState.Free -> myColors.error
        else -> Color.Unspecified
    }

    /**
     * Formats epoch milliseconds as a medium-style localized date in the system time zone. For
     * example, 0 gives Jan 1, 1970 in a US English locale at UTC, but Dec 31, 1969 in zones west
     * of UTC.
     */
    private fun date(epochMs: Long): String {
        val fmt = java.time.format.DateTimeFormatter
            .ofLocalizedDate(java.time.format.FormatStyle.MEDIUM)
        return fmt.format(
            java.time.Instant.ofEpochMilli(epochMs)
                .atZone(java.time.ZoneId.systemDefault())
        )
    }

    private fun statusText(state: LicenseState): String = when (state) {
        LicenseState.Disabled -> "Licensing is off in this version. All features are on."
        LicenseState.Checking -> "Checking…"
        is LicenseState.Trial -> {
            val days = state.daysLeft()
            // Singular only when exactly one day is left: 0 and 2 both read "days".
            val label = if (days == 1L) "day" else "days"
            "Free trial — $days $label left (ends ${date(state.endsAt)}). All Pro features are on."
        }
        is LicenseState.Licensed -> buildString {
            // Only the plan string "lifetime" gets the lifetime label. Any other plan value reads
            // "Pro".
            append(if (state.plan == "lifetime") "Lifetime licence" else "Pro")
            // Optional parts are appended only when present. A Pro licence with both an expiry and
            // an email gives "Pro — active until <date> · <email>".
            state.expiresAt?.let { append(" — active until ${date(it)}") }
            state.email?.let { append(" · $it") }
        }
        is LicenseState.Free -> when (state.reason) {
            LicenseState.Free.Reason.TrialEnded ->
                "Free version — your 14-day trial has ended."
            LicenseState.Free.Reason.SubscriptionEnded ->
                "Free version — your Pro subscription has ended."
            LicenseState.Free.Reason.Refunded ->
                "Free version — this licence was refunded."
            LicenseState.Free.Reason.ClockChanged ->
                "Free version — your Mac's date was moved back. " +
                    "Set the correct date and reopen the app."
            LicenseState.Free.Reason.NoTrial ->
                "Free version."
        }
    }
}
