/*
 * Starts the app over a new temporary folder before each test, then builds and starts the browser
 * integration from the component and talks to it over HTTP on 127.0.0.1. A POST to /add with a
 * JSON link list must open one add page, with page taken as the referer; bodies that are not JSON,
 * have no links or hold a non-HTTP link must get status 400 with an ErrorPayload naming the error
 * type and open nothing. A port already taken must leave a message for the user instead.
 */
package com.dalnovo.integration

import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.integrationProvider
import com.dalnovo.desktop.nativemessaging.host.ErrorPayload
import com.dalnovo.desktop.startApp
import com.dalnovo.resources.Res
import ir.amirab.util.compose.resources.Strings
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.koin.core.context.stopKoin

class IntegrationTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var component: AppComponent

    @BeforeTest
    fun start() = SwingUtilities.invokeAndWait { component = startApp(Files.createTempDirectory("data").toFile(), LifecycleRegistry(), scope) }

    @AfterTest
    fun stop() {
        scope.cancel()
        stopKoin()
    }

    /**
     * Sends a blocking POST to /add on the given port and returns the response with its body read
     * as a string.
     */
    private fun post(port: Int, body: String) = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI("http://127.0.0.1:$port/add")).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
        HttpResponse.BodyHandlers.ofString(),
    )

    @Test
    fun `a posted link list opens its add page, and a malformed post is answered with an ErrorPayload`() = runBlocking {
        // Port 0 lets the integration take a free port, which is read back from listeningPort.
        component.settings.integrationPort.value = 0
        // integrationProvider() returns a function, and calling it builds the integration.
        val integration = component.integrationProvider()()
        integration.start()
        val port = integration.listeningPort!!

        assertEquals(200, post(port, """{"links":["https://example.org/a.zip"],"page":"https://example.org/"}""").statusCode())
        val link = component.addDownloadPages.value.items.single().configuration.links.single().credentials
        assertEquals("https://example.org/a.zip" to "https://example.org/", link.link to link.referer)

        // The body "links" is not JSON, so bad_request; an empty list and an ftp link are both
        // invalid_link.
        for ((body, type) in listOf("links" to "bad_request", """{"links":[]}""" to "invalid_link", """{"links":["ftp://x"]}""" to "invalid_link")) {
            val answer = post(port, body)
            assertEquals(400 to type, answer.statusCode() to Json.decodeFromString(ErrorPayload.serializer(), answer.body()).errorType)
        }
        // None of the refused posts opened a page.
        assertEquals(1, component.addDownloadPages.value.items.size)
    }

    @Test
    fun `a port that is taken is told to the user`() = runBlocking {
        // The socket holds its loopback port while the integration tries to start on it; the
        // message is checked after the block has closed it.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { taken ->
            component.settings.integrationPort.value = taken.localPort
            component.integrationProvider()().start()
        }
        assertEquals(Strings.get(Res.string.cant_run_browser_integration), component.userMessage.value?.first)
    }
}
