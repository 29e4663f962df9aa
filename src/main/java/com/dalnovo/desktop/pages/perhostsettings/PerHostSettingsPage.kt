/*
 * Edits the settings that override the global ones for a single host. perHostConfigurables turns a
 * host's stored item into two configurables and collects their state flows back into the manager.
 * The page lists the hosts, adds new ones, and renders the chosen host's configurables from a set
 * built once per host.
 */
package com.dalnovo.desktop.pages.perhostsettings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.perHostSettingsManagerProvider
import com.dalnovo.desktop.ui.configurable.RenderConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.IntConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.ToggleableSpeedLimitConfigurable
import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.configurable.Configurable
import com.dalnovo.shared.ui.configurable.ConfigurableUiProps
import com.dalnovo.shared.ui.widget.ActionButton
import com.dalnovo.shared.ui.widget.MyTextField
import com.dalnovo.shared.ui.widget.Text
import com.dalnovo.shared.utils.perhostsettings.PerHostSettingsItem
import com.dalnovo.shared.utils.perhostsettings.PerHostSettingsManager
import ir.amirab.util.compose.asStringSource
import ir.amirab.util.compose.resources.myStringResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** The overrides of [host] as configurables; while [scope] runs, each accepted change is kept in [manager]. */
fun perHostConfigurables(manager: PerHostSettingsManager, host: String, scope: CoroutineScope): List<Configurable<*>> {
    // A host with no stored overrides starts from a fresh item, which is not saved until something
    // changes.
    val item = manager.forHost(host) ?: PerHostSettingsItem(host)
    // Allowed values run from 0 to 32, and 0 is shown as using the global setting.
    val threads = IntConfigurable(
        Res.string.download_item_settings_thread_count.asStringSource(),
        Res.string.download_item_settings_thread_count_description.asStringSource(),
        MutableStateFlow(item.threadCount), 0..32,
    ) {
        if (it == 0) {
            Res.string.use_global_settings.asStringSource()
        } else {
            Res.string.download_item_settings_thread_count_describe.asStringSource(
                Res.string.download_item_settings_thread_count_describe_createArgs("$it")
            )
        }
    }
    val speedLimit = ToggleableSpeedLimitConfigurable(
        Res.string.download_item_settings_speed_limit.asStringSource(),
        Res.string.download_item_settings_speed_limit_description.asStringSource(),
        MutableStateFlow(item.speedLimit),
    )
    // combine emits whenever either value changes, and each emission is a complete item for the
    // host that is written with set. drop(1) skips the first emission, which only repeats the
    // starting values, so opening a host writes nothing. Collection runs until scope is cancelled.
    combine(threads.backedBy, speedLimit.backedBy) { count, limit -> PerHostSettingsItem(host, count, limit) }
        .drop(1).onEach(manager::set).launchIn(scope)
    return listOf(threads, speedLimit)
}

/** The settings that override the global ones for a host: the hosts, a new one added below them, and the chosen one's overrides. */
@Composable
fun PerHostSettingsPage(component: AppComponent) {
    // Resolved once while the page stays composed.
    val manager = remember { component.perHostSettingsManagerProvider()() }
    val items by manager.items.collectAsState()
    // Null at the start, so the right-hand pane stays empty until a host is clicked.
    var selected by remember { mutableStateOf<String?>(null) }
    var newHost by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    Row(Modifier.fillMaxSize().padding(8.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        Column(Modifier.width(260.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            for (item in items) {
                Row(Modifier.fillMaxWidth().clickable { selected = item.host }.padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The bar animates in only beside the selected host.
                    AnimatedVisibility(item.host == selected, content = ComposableSingletonsPerHostSettingsPageKt.selectedHostBar)
                    ComposableSingletonsPerHostSettingsPageKt.hostNameSpacer()
                    Text(item.host, fontWeight = if (item.host == selected) FontWeight.Bold else null)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Input is trimmed and lowercased as it is typed, so no spaces can be entered.
                MyTextField(newHost, { newHost = it.trim().lowercase() }, "example.com", Modifier.weight(1f))
                ComposableSingletonsPerHostSettingsPageKt.addButtonSpacer()
                // Enabled only for a non-empty host that has no item yet, so hosts are never added
                // twice. Clicking saves a default item, selects the host and clears the field.
                ActionButton(
                    myStringResource(Res.string.add),
                    { manager.set(PerHostSettingsItem(newHost)); selected = newHost; newHost = "" },
                    enabled = newHost.isNotEmpty() && manager.forHost(newHost) == null,
                )
            }
        }
        // Without a selection, the Row ends here and no settings column is drawn.
        val host = selected ?: return@Row
        Column(Modifier.weight(1f)) {
            Text(host, fontWeight = FontWeight.Bold)
            // Built once per host, so edits inside it do not rebuild the configurables; choosing
            // another host builds a new set.
            for (configurable in remember(host) { perHostConfigurables(manager, host, scope) }) {
                RenderConfigurable(configurable, ConfigurableUiProps(Modifier.fillMaxWidth(), PaddingValues(4.dp)))
            }
        }
    }
}
