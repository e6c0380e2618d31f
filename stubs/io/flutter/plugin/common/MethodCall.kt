// Stand-in for the Flutter engine (io.flutter.*): only what this project calls, plus what its host side drives.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?) {
    /** The value of key in a map of arguments, or null when it is absent. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}
