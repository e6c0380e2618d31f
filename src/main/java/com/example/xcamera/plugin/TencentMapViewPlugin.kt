/*
 * Registers TencentMapViewFactory under VIEW_TYPE_ID as soon as the engine attaches, so Flutter
 * code can embed the view by that string. The activity and detach callbacks are all empty, and
 * nothing here unregisters the factory.
 */
package com.example.xcamera.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class TencentMapViewPlugin : FlutterPlugin, ActivityAware {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        binding.platformViewRegistry.registerViewFactory(
            VIEW_TYPE_ID, TencentMapViewFactory(
                binding.binaryMessenger
            )
        )
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onDetachedFromActivity() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    }

    companion object {
        /**
         * Must equal the viewType string the Dart side passes when it creates the platform view,
         * or no view is built.
         */
        const val VIEW_TYPE_ID = "com.example.xcamera/tencent_map"
    }
}
