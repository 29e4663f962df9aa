/*
 * Runs a proxy auto-config script in Rhino and turns its answer for a link into a java.net.Proxy.
 * The script is evaluated once, with HELPERS placed before it, into one scope that every later
 * call reuses, and PacScript.of keeps one instance per script address.
 */
package ir.amirab.downloader.connection.proxy

import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable

/** A proxy auto-config script: its FindProxyForURL picks the proxy of each link. */
class PacScript(source: String) {
    /**
     * Each Context.enter is paired with an exit when use closes it, here and in proxyFor.
     */
    private val scope: Scriptable = Context.enter().use { context ->
        context.initStandardObjects().also { context.evaluateString(it, HELPERS + source, "pac", 1, null) }
    }

    /** The first proxy that the script answers for [uri]; DIRECT or an unknown answer is none. */
    @Synchronized
    fun proxyFor(uri: URI): Proxy = Context.enter().use { context ->
        val find = scope.get("FindProxyForURL", scope) as Function
        // The script gets the full link and its host, the two arguments FindProxyForURL takes.
        val answer = Context.toString(find.call(context, scope, scope, arrayOf(uri.toString(), uri.host.orEmpty())))
        // Only the first entry counts: "PROXY host:8080; DIRECT" gives kind PROXY and address
        // host:8080, while "DIRECT" alone has no address.
        val (kind, address) = answer.substringBefore(';').trim().split(Regex("\\s+")).let { it[0].uppercase() to it.getOrNull(1) }
        val type = when {
            address == null -> return@use Proxy.NO_PROXY
            kind == "PROXY" || kind == "HTTP" || kind == "HTTPS" -> Proxy.Type.HTTP
            // Any SOCKS kind, such as SOCKS5, becomes a SOCKS proxy.
            kind.startsWith("SOCKS") -> Proxy.Type.SOCKS
            else -> return@use Proxy.NO_PROXY
        }
        // Host and port split at the last colon; an address without a numeric port throws.
        Proxy(type, InetSocketAddress(address.substringBeforeLast(':'), address.substringAfterLast(':').toInt()))
    }

    companion object {
        /**
         * Kept for the program's life, so a script changed at its address is not fetched again.
         */
        private val scripts = ConcurrentHashMap<String, PacScript>()

        /** The script at [url], fetched once. */
        fun of(url: String): PacScript = scripts.getOrPut(url) { PacScript(URI(url).toURL().readText()) }

        /** The functions that a PAC script may call. */
        private val HELPERS = """
            function isPlainHostName(host) { return host.indexOf('.') < 0; }
            function dnsDomainIs(host, domain) { return host.length >= domain.length && host.substring(host.length - domain.length) == domain; }
            function localHostOrDomainIs(host, name) { return host == name || name.indexOf(host + '.') == 0; }
            function dnsDomainLevels(host) { return host.split('.').length - 1; }
            function shExpMatch(text, pattern) {
                return new RegExp('^' + pattern.replace(/[.+^${'$'}{}()|[\]\\]/g, '\\${'$'}&').replace(/\*/g, '.*').replace(/\?/g, '.') + '${'$'}').test(text);
            }
            function dnsResolve(host) { try { return String(java.net.InetAddress.getByName(host).getHostAddress()); } catch (e) { return null; } }
            function isResolvable(host) { return dnsResolve(host) != null; }
            function myIpAddress() { return String(java.net.InetAddress.getLocalHost().getHostAddress()); }
            function ipNumber(ip) { var p = ip.split('.'); return ((p[0] << 24) | (p[1] << 16) | (p[2] << 8) | p[3]) >>> 0; }
            function isInNet(host, pattern, mask) {
                var ip = /^\d+\.\d+\.\d+\.\d+${'$'}/.test(host) ? host : dnsResolve(host);
                return ip != null && ((ipNumber(ip) & ipNumber(mask)) >>> 0) == ((ipNumber(pattern) & ipNumber(mask)) >>> 0);
            }
        """.trimIndent() + "\n"
    }
}
