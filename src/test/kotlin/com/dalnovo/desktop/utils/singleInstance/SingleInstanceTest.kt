/*
 * Checks that a start finding another instance hands its link over through the port recorded in
 * instance_port. With nothing listening on that port, handOver returns false so the start would go
 * on; once a running app serves the port, handOver returns true and the link reaches that app,
 * which opens an add page for a valid link and shows the invalid_url message for any other. serve
 * and the ready flag are both set before the first handover.
 */
package com.dalnovo.desktop.utils.singleInstance

import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.dalnovo.desktop.AppComponent
import com.dalnovo.desktop.startApp
import com.dalnovo.resources.Res
import ir.amirab.util.compose.resources.Strings
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.koin.core.context.stopKoin

class SingleInstanceTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val dataDir = Files.createTempDirectory("data").toFile()
    private val portFile = File(dataDir, "instance_port")
    private lateinit var component: AppComponent

    @AfterTest
    fun stop() {
        scope.cancel()
        stopKoin()
    }

    @Test
    fun `a second start hands its link to the running instance, which opens its add page or refuses it`() = runBlocking {
        // A port left by an instance that has ended: the start goes on
        portFile.writeText("${ServerSocket(0).use { it.localPort }}")
        assertFalse(SingleInstance(portFile).handOver(null))

        SwingUtilities.invokeAndWait { component = startApp(dataDir, LifecycleRegistry(), scope) }
        val service = SingleInstanceService(component, { null }, {})
        SingleInstance(portFile).serve(service)
        service.ready.value = true
        assertTrue(SingleInstance(portFile).handOver("hyperdm://add?url=https%3A%2F%2Fexample.org%2Fa.zip"))
        val page = component.addDownloadPages.value.items.single().configuration
        assertEquals(listOf("https://example.org/a.zip"), page.links.map { it.credentials.link })

        // The handover itself still succeeds; the running app refuses the ftp link, shows the
        // message with the raw link and opens no second page.
        assertTrue(SingleInstance(portFile).handOver("hyperdm://add?url=ftp%3A%2F%2Fx"))
        assertEquals(Strings.get(Res.string.invalid_url) to "hyperdm://add?url=ftp%3A%2F%2Fx", component.userMessage.value)
        assertEquals(1, component.addDownloadPages.value.items.size)
    }
}
