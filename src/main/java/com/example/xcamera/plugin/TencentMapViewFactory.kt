/*
 * Turns each platform-view creation request into a TencentMapView, passing on the view id and the
 * arguments that StandardMessageCodec decoded.
 */
package com.example.xcamera.plugin

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class TencentMapViewFactory(binaryMessenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Null args pass this nullable cast, but non-map args throw ClassCastException; the key
        // and value types are not checked.
        val creationParams = args as Map<String?, Any?>?
        return TencentMapView(context, viewId, creationParams)
    }
}
