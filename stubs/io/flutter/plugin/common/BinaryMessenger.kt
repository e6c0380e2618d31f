// Stand-in for the Flutter engine (io.flutter.*): only what this project calls, plus what its host side drives.
package io.flutter.plugin.common

/** Keeps one handler per channel name and delivers the Dart side's calls to it, as objects. */
class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** A later handler for the same channel replaces the earlier one. */
    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** Called by the Dart side; a channel with no handler answers notImplemented. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        val handler = handlers[channel]
        if (handler == null) result.notImplemented() else handler.onMethodCall(call, result)
    }
}
