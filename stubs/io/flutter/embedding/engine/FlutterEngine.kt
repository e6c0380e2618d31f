// Stand-in for the Flutter engine (io.flutter.*): only what this project calls, plus what its host side drives.
package io.flutter.embedding.engine

import android.app.Activity
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

/** One engine per activity: its messenger, its platform view factories and its plug-ins. */
class FlutterEngine(activity: Activity) {
    val binaryMessenger = BinaryMessenger()
    val platformViewRegistry = PlatformViewRegistry()
    val plugins = PluginRegistry(activity, binaryMessenger, platformViewRegistry)
}
