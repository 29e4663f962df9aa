package com.dalnovo.desktop

import com.dalnovo.integration.Integration
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [Integration] from the component's own scope when it has one,
 * otherwise from the root scope.
 */
fun KoinComponent.integrationProvider(
  qualifier: Qualifier? = null,
  parameters: ParametersDefinition? = null,
): () -> Integration = {
  if (this is KoinScopeComponent) {
    // The lookup runs on every call of the returned lambda, not when the provider is made, so the
    // scope must still be open then.
    scope.get<Integration>(qualifier, parameters)
  } else {
    getKoin().get<Integration>(qualifier, parameters)
  }
}
