/*
 * Supplies a plain TextView, built from the given context, as the platform view; id and
 * creationParams are accepted but never read, and dispose releases nothing.
 */
package com.example.xcamera.plugin

import android.content.Context
import android.view.View
import android.widget.TextView
import io.flutter.plugin.platform.PlatformView

class TencentMapView(context: Context, id: Int, creationParams: Map<String?, Any?>?) :
    PlatformView {
    private val mapView: View

    override fun getView(): View {
        return mapView
    }

    override fun dispose() {
    }

    init {
        mapView = TextView(context)
    }
}
