/*
 * Resolves PageStatesStorage from Koin on each invocation, so dependents can store this () ->
 * PageStatesStorage and look the storage up later.
 */
package com.dalnovo.desktop

import com.dalnovo.desktop.storage.PageStatesStorage
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PageStatesStorageInjector(
    private val owner: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> PageStatesStorage {

    override fun invoke(): PageStatesStorage {
        // A KoinScopeComponent owner supplies its own scope, and any other owner resolves from the
        // global root scope with the same arguments.
        return if (owner is KoinScopeComponent) {
            owner.scope.get<PageStatesStorage>(qualifier = qualifier, parameters = parameters)
        } else {
            owner.getKoin().scopeRegistry.rootScope.get<PageStatesStorage>(qualifier = qualifier, parameters = parameters)
        }
    }
}
