/*
 * Keeps one running instance. The first start serves ISingleInstanceService over kotlinx.rpc on
 * the loopback and writes its port to a file in the data folder; a later start reads that port,
 * hands its link to the running instance, asks it to show itself and ends.
 */
package com.dalnovo.desktop.utils.singleInstance

import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.OpenAddDownloadDialogAction
import com.dalnovo.desktop.integrationProvider
import com.dalnovo.desktop.integration.HyperDmLinkScheme
import com.dalnovo.desktop.utils.singleInstance.service.ISingleInstanceService
import com.dalnovo.resources.Res
import com.dalnovo.shared.pages.adddownload.ImportOptions
import io.ktor.client.HttpClient
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.routing
import ir.amirab.util.compose.resources.Strings
import java.awt.Frame
import java.awt.Window
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext
import kotlinx.rpc.krpc.ktor.client.installKrpc
import kotlinx.rpc.krpc.ktor.client.rpc
import kotlinx.rpc.krpc.ktor.client.rpcConfig
import kotlinx.rpc.krpc.ktor.server.Krpc
import kotlinx.rpc.krpc.ktor.server.rpc
import kotlinx.rpc.krpc.serialization.json.json
import kotlinx.rpc.withService
import io.ktor.client.engine.cio.CIO as ClientCIO

/** The running instance's side: opens links in [component]'s window, shows [window] and ends through [exit]. */
class SingleInstanceService(
    private val component: AppComponent,
    private val window: () -> Window?,
    private val exit: () -> Unit,
) : ISingleInstanceService {
    /** True once the window is up. */
    val ready = MutableStateFlow(false)

    override suspend fun getIntegrationPort() = component.integrationProvider()().listeningPort

    override suspend fun isReady() = ready.value

    override suspend fun awaitReady() {
        ready.first { it }
    }

    override suspend fun showUserThatAppIsRunning() = withContext(Dispatchers.Swing) {
        window()?.run {
            (this as? Frame)?.extendedState = Frame.NORMAL
            isVisible = true
            toFront()
        }
        Unit
    }

    /** Opens the add page for an app link; one that gives no link is refused with a message. */
    override suspend fun handleDeepLink(uri: String) = withContext(Dispatchers.Swing) {
        val links = HyperDmLinkScheme.parse(uri)
        if (links.isEmpty()) component.tellUser(Strings.get(Res.string.invalid_url), uri)
        else OpenAddDownloadDialogAction(links, component, ImportOptions())()
    }

    override suspend fun exit() = withContext(Dispatchers.Swing) { exit.invoke() }
}

/** The single-instance service's port, kept in [portFile]. */
class SingleInstance(private val portFile: File) {
    /** Serves [service] on a free loopback port and writes the port for later starts. */
    suspend fun serve(service: ISingleInstanceService) {
        val server = embeddedServer(CIO, host = "127.0.0.1", port = 0) {
            install(Krpc)
            routing {
                rpc("/$PATH") {
                    rpcConfig { serialization { json() } }
                    registerService<ISingleInstanceService> { service }
                }
            }
        }.start(wait = false)
        portFile.writeText("${server.engine.resolvedConnectors().first().port}")
    }

    /**
     * Hands [link] to the instance already running, when one answers at the written port, and asks
     * it to show itself. False when none does.
     */
    suspend fun handOver(link: String?): Boolean {
        val port = portFile.takeIf { it.exists() }?.readText()?.trim()?.toIntOrNull() ?: return false
        val client = HttpClient(ClientCIO) { installKrpc() }
        return try {
            val service = client.rpc("ws://127.0.0.1:$port/$PATH") { rpcConfig { serialization { json() } } }
                .withService<ISingleInstanceService>()
            service.awaitReady()
            link?.let { service.handleDeepLink(it) }
            service.showUserThatAppIsRunning()
            true
        } catch (e: Exception) {
            false
        } finally {
            client.close()
        }
    }

    private companion object {
        const val PATH = "single-instance"
    }
}
