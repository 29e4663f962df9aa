/*
 * Resolves the DownloadSystem from Koin on every call, so dependents can keep a () ->
 * DownloadSystem and obtain the instance only when needed.
 */
package com.dalnovo.desktop

import com.dalnovo.shared.util.DownloadSystem
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DownloadSystemInjector(
    private val owner: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> DownloadSystem {

    override fun invoke(): DownloadSystem {
        // Scoped owners resolve from their own scope, and unscoped owners go to Koin's root scope
        // with the unchanged qualifier and parameters.
        return if (owner is KoinScopeComponent) {
            owner.scope.get<DownloadSystem>(qualifier = qualifier, parameters = parameters)
        } else {
            owner.getKoin().scopeRegistry.rootScope.get<DownloadSystem>(qualifier = qualifier, parameters = parameters)
        }
    }
}
