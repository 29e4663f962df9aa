/*
 * Fetches the LicenseManager from Koin whenever it is invoked, so holders of this () ->
 * LicenseManager defer resolution until first use.
 */
package com.dalnovo.desktop

import com.dalnovo.desktop.licensing.LicenseManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LicenseManagerInjector(
    private val owner: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> LicenseManager {

    override fun invoke(): LicenseManager {
        // The owner's scope is preferred when it has one, and otherwise the root scope is queried
        // with the identical qualifier and parameters.
        return if (owner is KoinScopeComponent) {
            owner.scope.get<LicenseManager>(qualifier = qualifier, parameters = parameters)
        } else {
            owner.getKoin().scopeRegistry.rootScope.get<LicenseManager>(qualifier = qualifier, parameters = parameters)
        }
    }
}
