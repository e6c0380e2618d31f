// Stand-in for the Flutter engine (io.flutter.*): only what this project calls, plus what its host side drives.
package io.flutter.plugin.common

/** Calls travel as objects here, so the codec encodes nothing. */
class StandardMessageCodec {
    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}
