/*
 * Looks up ISelectQueueStorage in Koin every time it is called, allowing consumers to hold a () ->
 * ISelectQueueStorage instead of the storage itself.
 */
package com.dalnovo.desktop

import com.dalnovo.shared.storage.ISelectQueueStorage
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SelectQueueStorageInjector(
    private val owner: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> ISelectQueueStorage {

    override fun invoke(): ISelectQueueStorage {
        // The lookup uses the owner's scope when the owner is scoped, and otherwise it uses the
        // root scope, passing the same qualifier and parameters.
        return if (owner is KoinScopeComponent) {
            owner.scope.get<ISelectQueueStorage>(qualifier = qualifier, parameters = parameters)
        } else {
            owner.getKoin().scopeRegistry.rootScope.get<ISelectQueueStorage>(qualifier = qualifier, parameters = parameters)
        }
    }
}
