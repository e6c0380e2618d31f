/*
 * Lets the Dart side start and stop MyForegroundService over the moonMain channel. A start builds
 * an explicit intent that carries only the extras Dart supplied and starts it as a foreground
 * service. A stop asks Android to stop that service. Each call replies "success", or an error
 * coded with the exception's message.
 */
package com.example.xcamera.plugin

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat
import com.example.xcamera.service.MyForegroundService
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Starts and stops MyForegroundService for the Dart side.
 */
class MoonMainPlugin(
    private val activity: Activity,
    messenger: BinaryMessenger
) : MethodChannel.MethodCallHandler {

    /**
     * The Dart side must use this exact channel name.
     */
    private val CHANNEL_MOON_MAIN = "watch.vendor.example/moonMain"

    init {
        MethodChannel(messenger, CHANNEL_MOON_MAIN).setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        //启动前台服务，只传入Dart端给出的参数
        if (call.method == "startForegroundService") {
            try {
                // Absent arguments are not put, so the service sees missing extras rather than
                // null ones; MoonMainPluginTest sends a start with only a title.
                val intent = Intent(activity, MyForegroundService::class.java)
                call.argument<String>("title")?.let { intent.putExtra("title", it) }
                call.argument<String>("content")?.let { intent.putExtra("content", it) }
                // notificationId must arrive as an Int; a value of another type fails the cast
                // when it is passed to putExtra, and the catch turns that into an error reply.
                call.argument<Int>("notificationId")?.let { intent.putExtra("notificationId", it) }
                call.argument<Boolean>("needFloatView")?.let { intent.putExtra("needFloatView", it) }
                // ContextCompat uses startForegroundService on API 26 and later and startService
                // before that; on the newer path the service must call startForeground soon, or
                // Android stops the app.
                ContextCompat.startForegroundService(activity, intent)
            } catch (e: Throwable) {
                e.printStackTrace()
                result.error(e.message ?: e.toString(), null, null)
                return
            }
            result.success("success")
        }

        if (call.method == "stopForegroundService") {
            try {
                // stopService may be asked even when no service is running; it then returns false,
                // and the reply is still success.
                activity.stopService(Intent(activity, MyForegroundService::class.java))
            } catch (e: Throwable) {
                e.printStackTrace()
                result.error(e.message ?: e.toString(), null, null)
                return
            }
            result.success("success")
        }
    }
}
