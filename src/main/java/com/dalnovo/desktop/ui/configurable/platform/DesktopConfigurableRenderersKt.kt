/*
 * Supplies the single desktop renderer set, built from the font and license renderer objects.
 */
@file:JvmName("DesktopConfigurableRenderersKt")

package com.dalnovo.desktop.ui.configurable.platform

import com.dalnovo.desktop.ui.configurable.platform.renderer.FontConfigurableRenderer
import com.dalnovo.desktop.ui.configurable.platform.renderer.LicenseConfigurableRenderer

/**
 * This is created once when this file's class is initialized, and every reader gets the same
 * instance.
 */
val PlatformConfigurableRenderersForDesktop = DesktopConfigurableRenderers(
    fontConfigurableRenderer = FontConfigurableRenderer,
    licenseConfigurableRenderer = LicenseConfigurableRenderer,
)
