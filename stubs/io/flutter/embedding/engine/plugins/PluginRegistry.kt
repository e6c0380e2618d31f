// Stand-in for the Flutter engine (io.flutter.*): only what this project calls, plus what its host side drives.
package io.flutter.embedding.engine.plugins

import android.app.Activity
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

class PluginRegistry(
    private val activity: Activity,
    private val binaryMessenger: BinaryMessenger,
    private val platformViewRegistry: PlatformViewRegistry
) {
    /** Attaches the plug-in to the engine, then, if it is ActivityAware, to the activity. */
    fun add(plugin: FlutterPlugin) {
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(binaryMessenger, platformViewRegistry))
        if (plugin is ActivityAware) {
            plugin.onAttachedToActivity(ActivityPluginBinding(activity))
        }
    }
}
