/*
 * Gives a StringSource holding empty text, for slots needing one.
 */
package com.dalnovo.shared.util

import ir.amirab.util.compose.StringSource

fun getEmptyStringSource(): StringSource = StringSource.FromString("")
