package ir.amirab.downloader.connection.proxy

import kotlinx.serialization.Serializable

@Serializable
enum class ProxyType { HTTP, SOCKS }

@Serializable
data class ProxyConfig(
    val enabled: Boolean = false,
    val type: ProxyType = ProxyType.HTTP,
    val host: String = "",
    val port: Int = 0,
    /** Hosts, separated by spaces, that are reached without the proxy. */
    val bypass: String = "localhost 127.0.0.1",
) {
    fun javaProxyFor(host: String): java.net.Proxy {
        if (!enabled || this.host.isBlank() || bypass.split(' ', ',').any { it.isNotBlank() && it == host }) {
            return java.net.Proxy.NO_PROXY
        }
        val kind = if (type == ProxyType.SOCKS) java.net.Proxy.Type.SOCKS else java.net.Proxy.Type.HTTP
        return java.net.Proxy(kind, java.net.InetSocketAddress(this.host, port))
    }
}
