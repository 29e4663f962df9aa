package com.dalnovo.shared.util

/** Gives the lists an icon for each file type. */
class FileIconProvider
