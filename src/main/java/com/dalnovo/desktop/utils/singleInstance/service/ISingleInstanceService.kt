/*
 * Declares suspend calls that kotlinx.rpc exposes to a remote caller for readiness, the
 * integration port, deep links, showing the app and exit.
 */
package com.dalnovo.desktop.utils.singleInstance.service

import kotlinx.rpc.annotations.Rpc

@Rpc
interface ISingleInstanceService {
    suspend fun getIntegrationPort(): Int?
    suspend fun isReady(): Boolean
    suspend fun awaitReady()
    suspend fun showUserThatAppIsRunning()
    suspend fun handleDeepLink(uri: String)
    suspend fun exit()
}
