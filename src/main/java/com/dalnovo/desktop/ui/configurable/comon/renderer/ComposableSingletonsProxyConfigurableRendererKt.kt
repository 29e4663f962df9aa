/*
 * Holds fixed composable lambdas for the proxy settings items: titles for the PAC URL, proxy type,
 * address and port, and bypass list items, a renderer for one proxy type option, and a wrapper
 * that ignores its first argument and just draws its content. Each lambda is a val on an object,
 * so every use shares one instance and no state. Titles resolve their text through
 * myStringResource each time they compose. The bypass title puts its label and a help widget side
 * by side.
 */
package com.dalnovo.desktop.ui.configurable.comon.renderer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnovo.resources.Res
import com.dalnovo.shared.ui.widget.Help
import com.dalnovo.shared.ui.widget.Text
import ir.amirab.downloader.connection.proxy.ProxyType
import ir.amirab.util.compose.resources.myStringResource

/**
 * Shared composable lambdas used by the proxy configurable renderer.
 */
object `ComposableSingletons$ProxyConfigurableRendererKt` {

    // Title of the PAC url config item
    internal val pacUrlTitle: @Composable ColumnScope.() -> Unit = {
        Text(
            myStringResource(Res.string.proxy_pac_url)
        )
    }

    // Title of the proxy type config item
    internal val proxyTypeTitle: @Composable ColumnScope.() -> Unit = {
        Text(
            myStringResource(Res.string.proxy_type)
        )
    }

    // Renders one proxy type entry by its enum name
    internal val proxyTypeName: @Composable (ProxyType) -> Unit = {
        Text(
            text = it.name,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
        )
    }

    // Title of the address and port config item
    internal val addressAndPortTitle: @Composable ColumnScope.() -> Unit = {
        Text(
            myStringResource(Res.string.address_and_port)
        )
    }

    // Title of the "do not use proxy for" config item, with a help icon
    internal val doNotUseProxyForTitle: @Composable ColumnScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The label comes first so the help widget sits after it on the same top-aligned row.
            Text(myStringResource(Res.string.proxy_do_not_use_proxy_for))
            // A fixed 8 dp gap separates the label from the help widget.
            Spacer(Modifier.width(8.dp))
            // Help receives the longer description string, while the row's text shows only the
            // short title.
            Help(myStringResource(Res.string.proxy_do_not_use_proxy_for_description))
        }
    }

    // Ignores the item and just shows the given content
    internal val contentOnly: @Composable (Any?, @Composable () -> Unit) -> Unit = { _, content ->
        content()
    }
}
