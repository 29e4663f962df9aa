/*
 * Looks up the Json instance in Koin on every call, so callers can hold a () -> Json rather than
 * the instance itself.
 */
package com.dalnovo.desktop

import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class JsonInjector(
    private val owner: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> Json {

    override fun invoke(): Json {
        // A scoped owner resolves from its own scope, and any other owner uses Koin's root scope.
        return if (owner is KoinScopeComponent) {
            owner.scope.get<Json>(qualifier = qualifier, parameters = parameters)
        } else {
            owner.getKoin().scopeRegistry.rootScope.get<Json>(qualifier = qualifier, parameters = parameters)
        }
    }
}
