package ir.amirab.resources.contracts

/** A key into the app's strings file; the text is looked up by myStringResource. */
data class MyStringResource(val key: String)
