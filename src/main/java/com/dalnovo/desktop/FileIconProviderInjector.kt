/*
 * Fetches the FileIconProvider from Koin each time it is invoked, letting callers hold a () ->
 * FileIconProvider instead of an eager reference.
 */
package com.dalnovo.desktop

import com.dalnovo.shared.util.FileIconProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FileIconProviderInjector(
    private val owner: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> FileIconProvider {

    override fun invoke(): FileIconProvider {
        // Resolution goes through the owner's own scope if it has one, and otherwise through the
        // root scope with the same qualifier and parameters.
        return if (owner is KoinScopeComponent) {
            owner.scope.get<FileIconProvider>(qualifier = qualifier, parameters = parameters)
        } else {
            owner.getKoin().scopeRegistry.rootScope.get<FileIconProvider>(qualifier = qualifier, parameters = parameters)
        }
    }
}
