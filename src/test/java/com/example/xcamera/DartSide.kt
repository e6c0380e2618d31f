package com.example.xcamera

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric

/** Plays the Dart side: launches the app as Android does and sends calls on its engine's messenger. */
object DartSide {
    /** An error reply, by its code. */
    data class Error(val code: String)

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The reply: the success value, an Error, "notImplemented", or "no reply". */
    fun call(app: MainActivity, channel: String, method: String, arguments: Any? = null): Any? {
        var reply: Any? = "no reply"
        app.flutterEngine!!.binaryMessenger.send(channel, MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) {
                reply = result
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                reply = Error(errorCode)
            }

            override fun notImplemented() {
                reply = "notImplemented"
            }
        })
        return reply
    }
}
