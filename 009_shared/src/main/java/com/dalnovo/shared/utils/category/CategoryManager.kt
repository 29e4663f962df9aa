package com.dalnovo.shared.utils.category

/** Sorts downloads into categories by file extension, giving each a folder. */
class CategoryManager
