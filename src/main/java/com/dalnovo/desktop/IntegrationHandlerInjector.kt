/*
 * Resolves an IntegrationHandler from Koin each time it is invoked, which lets callers keep a ()
 * -> IntegrationHandler and defer the lookup.
 */
package com.dalnovo.desktop

import com.dalnovo.integration.IntegrationHandler
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class IntegrationHandlerInjector(
    private val owner: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> IntegrationHandler {

    override fun invoke(): IntegrationHandler {
        // Owners with their own Koin scope resolve there, and plain components fall back to the
        // root scope with the same qualifier and parameters.
        return if (owner is KoinScopeComponent) {
            owner.scope.get<IntegrationHandler>(qualifier = qualifier, parameters = parameters)
        } else {
            owner.getKoin().scopeRegistry.rootScope.get<IntegrationHandler>(qualifier = qualifier, parameters = parameters)
        }
    }
}
