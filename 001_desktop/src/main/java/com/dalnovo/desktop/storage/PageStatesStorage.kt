package com.dalnovo.desktop.storage

/** Keeps the pages' saved state between starts. */
class PageStatesStorage
