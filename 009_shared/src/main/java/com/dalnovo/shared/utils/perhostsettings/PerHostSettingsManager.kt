package com.dalnovo.shared.utils.perhostsettings

/** Keeps settings that override the global ones for a host. */
class PerHostSettingsManager
