/*
 * Launches the activity as Android does and checks that each channel the app should provide
 * answers the Dart side. It also checks that the map view type yields a map view for map arguments
 * and throws for anything else.
 */
package com.example.xcamera

import android.widget.TextView
import com.example.xcamera.plugin.TencentMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun eachChannelAnswersOnceTheActivityIsUp() {
        val app = DartSide.launch()
        // Under Robolectric's default brand, the whiteList channel is expected to reply false.
        assertEquals(false, DartSide.call(app, "watch.vendor.example/whiteList", "isXiaomi"))
        assertEquals("success", DartSide.call(app, "watch.vendor.example/moonMain", "stopForegroundService"))
        // A path with no file behind it returns the missing-file error code instead of opening
        // anything.
        assertEquals(DartSide.Error("安装包不存在"),
            DartSide.call(app, "watch.vendor.example/install", "installApk", mapOf("path" to "/none.apk")))
    }

    @Test
    fun mapViewTypeGivesTencentMapViewsViewAndRejectsNonMapParams() {
        val app = DartSide.launch()
        val registry = app.flutterEngine!!.platformViewRegistry
        // The factory receives the arguments together with the registry's next view id, which is 0
        // for this first view.
        val mapView = registry.createView(app, "com.example.xcamera/tencent_map", mapOf("zoom" to 12))
        assertTrue(mapView is TencentMapView)
        assertTrue(mapView.getView() is TextView)
        // A String where a map is expected should surface from the factory as ClassCastException,
        // not be wrapped in another exception.
        assertThrows(ClassCastException::class.java) {
            registry.createView(app, "com.example.xcamera/tencent_map", "not a map")
        }
    }
}
