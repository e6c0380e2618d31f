/*
 * Hosts the Flutter engine and, each time it is configured, adds two plug-ins to it;
 * PluginRegistry attaches each to the engine, and to the activity if it is ActivityAware.
 */
package com.example.xcamera

import com.example.xcamera.plugin.MusMoonPlugin
import com.example.xcamera.plugin.TencentMapViewPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(MusMoonPlugin())
        flutterEngine.plugins.add(TencentMapViewPlugin())
    }
}
