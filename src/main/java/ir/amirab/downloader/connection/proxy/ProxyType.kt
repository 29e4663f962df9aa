package ir.amirab.downloader.connection.proxy

import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.URI
import kotlinx.serialization.Serializable

@Serializable
enum class ProxyType { HTTP, SOCKS }

/** How downloads reach a server: directly, by the system's proxy, by the manual proxy or by a PAC script. */
@Serializable
enum class ProxyMode { No, System, Manual, Pac }

@Serializable
data class ProxyConfig(
    val mode: ProxyMode = ProxyMode.No,
    val type: ProxyType = ProxyType.HTTP,
    val host: String = "",
    val port: Int = 0,
    /** Hosts, separated by spaces, that are reached without the manual proxy. */
    val bypass: String = "localhost 127.0.0.1",
    /** The address of the PAC script. */
    val pacUrl: String = "",
) {
    fun javaProxyFor(uri: URI): Proxy = when (mode) {
        ProxyMode.No -> Proxy.NO_PROXY
        ProxyMode.System -> ProxySelector.getDefault().select(uri).firstOrNull() ?: Proxy.NO_PROXY
        ProxyMode.Pac -> PacScript.of(pacUrl).proxyFor(uri)
        ProxyMode.Manual -> if (bypass.split(' ', ',').any { it.isNotBlank() && it == uri.host }) {
            Proxy.NO_PROXY
        } else {
            Proxy(if (type == ProxyType.SOCKS) Proxy.Type.SOCKS else Proxy.Type.HTTP, InetSocketAddress(host, port))
        }
    }
}
