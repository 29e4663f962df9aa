package com.dalnovo.desktop

import com.dalnovo.shared.util.DownloadSystem
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [DownloadSystem] from the component's own scope when it has one,
 * otherwise from the root scope.
 */
fun KoinComponent.downloadSystemProvider(
  qualifier: Qualifier? = null,
  parameters: ParametersDefinition? = null,
): () -> DownloadSystem = {
  if (this is KoinScopeComponent) {
    // The lambda captures this component, so the scope it checks is the one the component holds
    // when the lambda is called.
    scope.get<DownloadSystem>(qualifier, parameters)
  } else {
    getKoin().get<DownloadSystem>(qualifier, parameters)
  }
}
