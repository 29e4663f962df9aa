package com.dalnovo.desktop

import com.dalnovo.shared.utils.perhostsettings.PerHostSettingsManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [PerHostSettingsManager] from the component's own scope when it has one,
 * otherwise from the root scope.
 */
fun KoinComponent.perHostSettingsManagerProvider(
  qualifier: Qualifier? = null,
  parameters: ParametersDefinition? = null,
): () -> PerHostSettingsManager = {
  if (this is KoinScopeComponent) {
    scope.get<PerHostSettingsManager>(qualifier, parameters)
  } else {
    // With no scope of its own, the root container answers. A missing definition for this
    // qualifier fails here, at call time.
    getKoin().get<PerHostSettingsManager>(qualifier, parameters)
  }
}
