/*
 * Keeps the engine binding from onAttachedToEngine, and when an activity attaches it builds the
 * three channel handlers from that activity and the stored messenger. onAttachedToEngine must run
 * first, or no handlers are built. The detach and reattach callbacks are empty, so a config-change
 * reattach does not rebuild the handlers.
 */
package com.example.xcamera.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class MusMoonPlugin: FlutterPlugin, ActivityAware {

    private var binding: FlutterPlugin.FlutterPluginBinding? = null

    //flutter引擎初始化
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.binding = binding
    }

    //FlutterActivity启动完成
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Skips handler creation if the activity attaches before any engine binding has been
        // stored.
        if (this.binding?.binaryMessenger != null) {
            InstallPlugin(binding.activity, this.binding!!.binaryMessenger)
            MoonMainPlugin(binding.activity, this.binding!!.binaryMessenger)
            WhiteListPlugin(binding.activity, this.binding!!.binaryMessenger)
        }
    }

    //FlutterActivity销毁完成
    override fun onDetachedFromActivity() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }

    override fun onDetachedFromActivityForConfigChanges() {

    }
}
