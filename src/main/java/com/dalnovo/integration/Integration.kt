package com.dalnovo.integration

import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.IntegrationHandlerInjector
import com.dalnovo.desktop.OpenAddDownloadDialogAction
import com.dalnovo.desktop.integration.HyperDmLinkScheme
import com.dalnovo.desktop.nativemessaging.host.ErrorPayload
import com.dalnovo.resources.Res
import com.dalnovo.shared.pages.adddownload.AddDownloadCredentialsInUiProps
import com.dalnovo.shared.pages.adddownload.ImportOptions
import com.dalnovo.shared.pages.adddownload.SilentImportOptions
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import ir.amirab.util.compose.resources.Strings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Listens on the loopback, at the port that [port] holds when started, for links that a browser hands over. */
class Integration(private val port: StateFlow<Int>) : KoinComponent {
    private val handler = IntegrationHandlerInjector(this, null, null)

    /** The port listened on, null while none. */
    var listeningPort: Int? = null
        private set

    /** Answers `POST /add` from now on; a port that can't be had is told to the user. */
    suspend fun start() {
        val server = embeddedServer(CIO, host = "127.0.0.1", port = port.value) {
            routing {
                post("/add") {
                    val error = handler().handle(call.receiveText())
                    if (error == null) call.respond(HttpStatusCode.OK)
                    else call.respondText(error, ContentType.Application.Json, HttpStatusCode.BadRequest)
                }
            }
        }
        try {
            server.startSuspend()
            listeningPort = server.engine.resolvedConnectors().first().port
        } catch (e: Exception) {
            // ktor ends a start that can't bind with a cancellation whose first cause is the BindException
            val cause = generateSequence<Throwable>(e) { it.cause }.last()
            get<AppComponent>().tellUser(Strings.get(Res.string.cant_run_browser_integration), "${port.value}: ${cause.message}")
        }
    }
}

/** What a browser posts: [links] with the [page] they are on, added at once when [silentImportOptions] says so. */
@Serializable
data class NewDownloadsRequest(
    val links: List<String>,
    val page: String? = null,
    val silentImportOptions: SilentImportOptions? = null,
)

/** Turns links that came through [Integration] into the add-download page. */
class IntegrationHandler(private val component: AppComponent, private val json: Json) {
    /** Opens the add page for the [NewDownloadsRequest] in [body]; null then, else an [ErrorPayload]'s JSON that says why not. */
    suspend fun handle(body: String): String? {
        val request = try {
            json.decodeFromString(NewDownloadsRequest.serializer(), body)
        } catch (e: IllegalArgumentException) {
            return error("bad_request", e.message)
        }
        val bad = request.links.firstOrNull { with(HyperDmLinkScheme) { !it.isSupportedLink() } }
        if (request.links.isEmpty() || bad != null) return error("invalid_link", "${Strings.get(Res.string.invalid_url)}: ${bad.orEmpty()}")
        val links = request.links.map { AddDownloadCredentialsInUiProps(HyperDmLinkScheme.credentialsFor(it, request.page, null)) }
        withContext(Dispatchers.Swing) { OpenAddDownloadDialogAction(links, component, ImportOptions(request.silentImportOptions))() }
        return null
    }

    private fun error(type: String, message: String?) = json.encodeToString(ErrorPayload.serializer(), ErrorPayload(type, message))
}
