package com.dalnovo.desktop

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.pages.PagesNavigation
import com.dalnovo.desktop.licensing.ProFeatureGate
import com.dalnovo.shared.pages.adddownload.AddDownloadConfig

/** The main window's component. */
class AppComponent(
    componentContext: ComponentContext,
    val proFeatureGate: ProFeatureGate,
) : ComponentContext by componentContext {
    val addDownloadPageControl = PagesNavigation<AddDownloadConfig>()
}
