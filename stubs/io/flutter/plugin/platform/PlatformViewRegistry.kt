// Stand-in for the Flutter engine (io.flutter.*): only what this project calls, plus what its host side drives.
package io.flutter.plugin.platform

import android.content.Context

/** Keeps the view factories by view type and makes views for the Dart side. */
class PlatformViewRegistry {
    private val factories = HashMap<String, PlatformViewFactory>()
    private var nextViewId = 0

    /** False, keeping the first, when the view type is already registered. */
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean {
        if (factories.containsKey(viewTypeId)) return false
        factories[viewTypeId] = factory
        return true
    }

    /** Called by the Dart side; an unknown view type throws IllegalStateException. */
    fun createView(context: Context, viewTypeId: String, args: Any?): PlatformView {
        val factory = factories[viewTypeId] ?: throw IllegalStateException("No factory for view type $viewTypeId")
        return factory.create(context, nextViewId++, args)
    }
}
