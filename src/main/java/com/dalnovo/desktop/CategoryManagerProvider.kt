package com.dalnovo.desktop

import com.dalnovo.shared.utils.category.CategoryManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [CategoryManager] from the component's own scope when it has one,
 * otherwise from the root scope.
 */
fun KoinComponent.categoryManagerProvider(
  qualifier: Qualifier? = null,
  parameters: ParametersDefinition? = null,
): () -> CategoryManager = {
  if (this is KoinScopeComponent) {
    // Both branches pass the same qualifier and parameters, so either lookup asks for the same
    // definition.
    scope.get<CategoryManager>(qualifier, parameters)
  } else {
    getKoin().get<CategoryManager>(qualifier, parameters)
  }
}
