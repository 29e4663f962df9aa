package ir.amirab.util.compose.resources

import androidx.compose.runtime.Composable
import ir.amirab.resources.contracts.MyStringResource
import java.util.Properties

/** Reads the English texts of the Res.string keys from /strings/en.properties. */
object Strings {
    private val texts: Properties by lazy {
        Properties().apply {
            Strings::class.java.getResourceAsStream("/strings/en.properties")
                ?.reader(Charsets.UTF_8)?.use { load(it) }
        }
    }

    /** The text of [resource] with each `{name}` replaced by its value in [args]; the key when it has no text. */
    fun get(resource: MyStringResource, args: Map<String, String> = emptyMap()): String {
        var text = texts.getProperty(resource.key) ?: resource.key
        for ((name, value) in args) text = text.replace("{$name}", value)
        return text
    }
}

@Composable
fun myStringResource(resource: MyStringResource, args: Map<String, String> = emptyMap()): String =
    Strings.get(resource, args)
