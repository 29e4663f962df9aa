/*
 * Opens the add-download dialog for a batch of links. Links with duplicate credentials are
 * removed, and the pro-feature gate is asked which of the rest are blocked. The first blocked
 * entry is reported, and the remaining links are pushed as a single or multiple add page onto the
 * navigation stack.
 */
package com.dalnovo.desktop

import com.dalnovo.shared.pages.adddownload.AddDownloadConfig
import com.dalnovo.shared.pages.adddownload.AddDownloadCredentialsInUiProps
import com.dalnovo.shared.pages.adddownload.ImportOptions
import com.arkivanov.decompose.router.pages.navigate

class OpenAddDownloadDialogAction(
    private val links: List<AddDownloadCredentialsInUiProps>,
    private val component: AppComponent,
    private val importOptions: ImportOptions,
) {
    operator fun invoke() {
        // Links with equal credentials collapse to the first occurrence, so the gate and the
        // dialog see each distinct credential once.
        val allCredentialsProps = links.distinctBy { it.credentials }

        val blockedFeatures = component.proFeatureGate.checkCredentials(allCredentialsProps.map { it.credentials })
        // Only the first blocked entry is reported, so one notice is shown even when several links
        // are blocked.
        blockedFeatures.firstOrNull()?.let {
            component.proFeatureGate.tellPro(it)
        }

        val addDownloadCredentialsProps = allCredentialsProps
            .filter {
                val feature = component.proFeatureGate.proFeatureOf(it.credentials)
                feature !in blockedFeatures
            }
        // If every link was blocked, or the input list was empty, no page is opened.
        if (addDownloadCredentialsProps.isEmpty()) return
        component.addDownloadPageControl.navigate { pages ->
            val newStack = buildList {
                addAll(pages.items)
                // Two or more surviving links give a MultipleAddConfig, and exactly one gives a
                // SingleAddConfig.
                if (addDownloadCredentialsProps.size > 1) {
                    add(AddDownloadConfig.MultipleAddConfig(addDownloadCredentialsProps, importOptions))
                } else {
                    add(AddDownloadConfig.SingleAddConfig(addDownloadCredentialsProps.first(), importOptions))
                }
            }
            // Existing pages are kept, and the appended page is selected by pointing selectedIndex
            // at the last position.
            pages.copy(
                items = newStack,
                selectedIndex = newStack.lastIndex
            )
        }
    }
}
