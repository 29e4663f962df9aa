package ir.amirab.util.compose

import androidx.compose.runtime.Composable
import ir.amirab.resources.contracts.MyStringResource
import ir.amirab.util.compose.resources.Strings

/** A text that is either given as is or read from the strings file when it is shown. */
sealed interface StringSource {
    fun getString(): String

    @Composable
    fun rememberString(): String = getString()

    data class FromString(val value: String) : StringSource {
        override fun getString() = value
    }

    data class FromResource(
        val resource: MyStringResource,
        val args: Map<String, String> = emptyMap(),
    ) : StringSource {
        override fun getString() = Strings.get(resource, args)
    }
}

fun String.asStringSource(): StringSource = StringSource.FromString(this)
fun MyStringResource.asStringSource(args: Map<String, String> = emptyMap()): StringSource =
    StringSource.FromResource(this, args)
