/*
 * Builds the settings items, each a Configurable bound to one flow of AppSettingsStorage, and
 * draws them in a scrolling column. settingsConfigurables gives each item its title, description
 * and backing flow. Number items also get a range and a function that turns the current value into
 * text. SettingsPage builds that list once and hands each item to RenderConfigurable, which picks
 * a renderer by the item's key. Edits go straight into the storage's flows, so once
 * AppSettingsStorage.start runs it writes them to the file and passes threads, speed limit and
 * proxy on to the downloader.
 */
package com.dalnovo.desktop.pages.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.LicenseManagerInjector
import com.dalnovo.desktop.licensing.LicenseManager
import com.dalnovo.desktop.licensing.LicensingConfig
import com.dalnovo.desktop.storage.AppSettingsStorage
import com.dalnovo.desktop.ui.configurable.RenderConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.DnsConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.IntConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.ProxyConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.SpeedLimitConfigurable
import com.dalnovo.desktop.ui.configurable.comon.item.ThemeConfigurable
import com.dalnovo.desktop.ui.configurable.platform.item.FontConfigurable
import com.dalnovo.desktop.ui.configurable.platform.item.LicenseConfigurable
import com.dalnovo.desktop.ui.theme.themes
import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.configurable.Configurable
import com.dalnovo.shared.ui.configurable.ConfigurableUiProps
import com.dalnovo.shared.util.getEmptyStringSource
import ir.amirab.util.compose.asStringSource
import java.net.URI

/** The items of the settings page, each editing its value in [settings]. */
fun settingsConfigurables(settings: AppSettingsStorage, licenseManager: LicenseManager): List<Configurable<*>> = listOf(
    ThemeConfigurable(
        Res.string.settings_theme.asStringSource(), Res.string.settings_theme_description.asStringSource(),
        settings.theme, themes.map { it.first },
    ),
    FontConfigurable("Font".asStringSource(), "The font of the window".asStringSource(), settings.font) { uri ->
        (uri?.let { URI(it).schemeSpecificPart } ?: "Default").asStringSource()
    },
    LicenseConfigurable(
        Res.string.license.asStringSource(), getEmptyStringSource(), licenseManager, LicensingConfig.buyUrl,
    ),
    IntConfigurable(
        Res.string.settings_download_thread_count.asStringSource(), Res.string.settings_download_thread_count_description.asStringSource(),
        settings.threadCount, 1..32,
    ) { Res.string.settings_download_thread_count_describe.asStringSource(Res.string.settings_download_thread_count_describe_createArgs("$it")) },
    SpeedLimitConfigurable(
        Res.string.settings_global_speed_limiter.asStringSource(), Res.string.settings_global_speed_limiter_description.asStringSource(),
        settings.speedLimit,
    ),
    ProxyConfigurable(Res.string.settings_use_proxy.asStringSource(), Res.string.settings_use_proxy_description.asStringSource(), settings.proxy),
    DnsConfigurable("DNS".asStringSource(), "The server that finds the address of a host".asStringSource(), settings.dns),
    IntConfigurable(
        Res.string.settings_browser_integration_server_port.asStringSource(),
        Res.string.settings_browser_integration_server_port_description.asStringSource(),
        settings.integrationPort, 1..65535,
    ) { Res.string.settings_browser_integration_server_port_describe.asStringSource(Res.string.settings_browser_integration_server_port_describe_createArgs("$it")) },
)

/** The settings: each item drawn by its renderer. */
@Composable
fun SettingsPage(component: AppComponent) {
    // remember keeps the same list, and so the same Configurable objects, across recompositions.
    // RenderConfigurable keys its content on each configurable, so a new list on every pass would
    // reset every field's draft text. LicenseManagerInjector is built with the component and two
    // nulls, then invoked to yield the LicenseManager.
    val configurables = remember { settingsConfigurables(component.settings, LicenseManagerInjector(component, null, null)()) }
    // padding comes after verticalScroll, so it lies inside the scrolled content and scrolls with
    // it. The column may grow taller than the window.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(8.dp)) {
        for (configurable in configurables) {
            // Each row fills the width and gets 4 dp of item padding, which the renderers here
            // apply around their ConfigTemplate.
            RenderConfigurable(configurable, ConfigurableUiProps(Modifier.fillMaxWidth(), PaddingValues(4.dp)))
        }
    }
}
