package com.dalnovo.desktop.ui.configurable.platform.renderer

import androidx.compose.runtime.Composable
import com.dalnovo.desktop.ui.configurable.platform.item.FontConfigurable
import com.dalnovo.shared.ui.configurable.ConfigurableRenderer
import com.dalnovo.shared.ui.configurable.ConfigurableUiProps
import com.dalnovo.shared.ui.widget.Text

object FontConfigurableRenderer : ConfigurableRenderer<FontConfigurable> {
    @Composable
    override fun RenderConfigurable(configurable: FontConfigurable, configurableUiProps: ConfigurableUiProps) {
        Text(configurable.title.rememberString(), configurableUiProps.modifier)
    }
}
