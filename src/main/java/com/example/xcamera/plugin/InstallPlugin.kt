/*
 * Answers the Dart side's installApk call on its own channel. It checks that the given path names
 * an existing file, wraps that file in a FileProvider content URI and starts an ACTION_VIEW intent
 * typed as an APK. The reply is "success" once the installer has been started. Otherwise it is an
 * error whose code is the missing-file message or the thrown exception's text.
 */
package com.example.xcamera.plugin

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

/**
 * Opens the system installer on an APK that the Dart side downloaded into the app's files or
 * cache directory.
 */
class InstallPlugin(
    private val activity: Activity,
    messenger: BinaryMessenger
) : MethodChannel.MethodCallHandler {

    /**
     * The Dart side must use this exact channel name.
     */
    private val CHANNEL_INSTALL = "watch.vendor.example/install"
    /**
     * This must name a FileProvider the app declares, and the file must lie under one of that
     * provider's roots; otherwise getUriForFile throws and the catch below replies an error.
     */
    private val AUTHORITY = "com.example.xcamera.fileprovider"

    init {
        // The handler is registered in init, so it is live as soon as the plug-in is built; a
        // second InstallPlugin on the same messenger replaces this one.
        MethodChannel(messenger, CHANNEL_INSTALL).setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "installApk") {
            try {
                val path = call.argument<String>("path")
                // A missing path argument fails the isFile check below, so it gets the same error
                // reply as a path to nothing.
                val apk = File(path ?: "")
                if (!apk.isFile) {
                    // The error code is the fixed message and the error message carries the path
                    // as given; both tests match on the code alone.
                    result.error("安装包不存在", path, null)
                    return
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(
                    FileProvider.getUriForFile(activity, AUTHORITY, apk),
                    "application/vnd.android.package-archive"
                )
                // The read grant lets the installer open the content URI; NEW_TASK starts it in
                // its own task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } catch (e: Throwable) {
                e.printStackTrace()
                // Any failure, such as a file outside the provider's roots or no activity to
                // handle the intent, becomes an error coded with the exception's message, or with
                // its toString when the message is null.
                result.error(e.message ?: e.toString(), null, null)
                return
            }
            // Success is sent only after startActivity returns; it means the installer was opened,
            // not that installation finished.
            result.success("success")
        }
    }
}
