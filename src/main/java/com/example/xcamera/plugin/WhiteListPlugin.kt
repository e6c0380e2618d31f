/*
 * Exposes WhiteListUtil's battery-optimization and settings helpers to Flutter over one method
 * channel. The constructor registers this object as the channel's handler, and onMethodCall
 * compares the method name with five names in turn. Each branch calls WhiteListUtil inside
 * try/catch. An exception or an unsupported case sends an error and returns early; otherwise it
 * replies success.
 */
package com.example.xcamera.plugin

import android.app.Activity
import android.os.Build
import com.example.xcamera.utils.WhiteListUtil
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class WhiteListPlugin(
    activity: Activity,
    messenger: BinaryMessenger
) : MethodChannel.MethodCallHandler {

    private val TAG = "WhiteListPlugin"
    private val CHANNEL_WHITELIST = "watch.vendor.example/whiteList"
    private val mWhiteListUtils = WhiteListUtil(activity)

    init {
        // Registering in init means constructing the object is enough to start receiving calls;
        // the channel holds this handler, so callers need not keep a reference.
        MethodChannel(messenger, CHANNEL_WHITELIST).setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The checks are separate ifs, but the method names differ, so at most one branch runs per
        // call. This branch replies with a Boolean; below API 23 it replies with an error instead.
        if (call.method == "isIgnoringBatteryOptimizations") {
            var canRegister = false
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    canRegister = mWhiteListUtils.isIgnoringBatteryOptimizations()
                } else {
                    // Only the error code is set; message and details are null.
                    result.error("暂不支持该手机设置跳转", null, null)
                    return
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.error(e.message!!, null, null)
                return
            }
            // Reached only when neither early return ran, so each call gets exactly one reply.
            result.success(canRegister)
        }

        //注册某个app进白名单调用
        if (call.method == "requestIgnoreBatteryOptimizations") {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Success is sent as soon as this returns without throwing; the reply carries
                    // no user decision.
                    mWhiteListUtils.requestIgnoreBatteryOptimizations()
                } else {
                    result.error("暂不支持该手机设置跳转", null, null)
                    return
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                result.error(e.message!!, null, null)
                return
            }
            result.success("success")
        }

        //跳转对应手机品牌的白名单页面
        if (call.method == "quickSetup") {
            try {
                // The brand checks run in this fixed order and the first match wins, so a device
                // matching two checks only gets the earlier one's settings page.
                if (mWhiteListUtils.isHuawei()) {
                    mWhiteListUtils.goHuaweiSetting()
                } else if (mWhiteListUtils.isXiaomi()) {
                    mWhiteListUtils.goXiaomiSetting()
                } else if (mWhiteListUtils.isOPPO()) {
                    mWhiteListUtils.goOPPOSetting()
                } else if (mWhiteListUtils.isVIVO()) {
                    mWhiteListUtils.goVIVOSetting()
                } else if (mWhiteListUtils.isMeizu()) {
                    mWhiteListUtils.goMeizuSetting()
                } else if (mWhiteListUtils.isSamsung()) {
                    mWhiteListUtils.goSamsungSetting()
                } else if (mWhiteListUtils.isLeTV()) {
                    mWhiteListUtils.goLetvSetting()
                } else if (mWhiteListUtils.isSmartisan()) {
                    mWhiteListUtils.goSmartisanSetting()
                } else if (mWhiteListUtils.is360()) {
                    mWhiteListUtils.go360Setting()
                } else if (mWhiteListUtils.isOnePlus()) {
                    mWhiteListUtils.goOnePlusSetting()
                } else if (mWhiteListUtils.isNokia()) {
                    mWhiteListUtils.goNokiaSetting()
                } else {
                    // The same text fills code, message and details, so whichever field the Dart
                    // side reads carries it.
                    result.error(
                        "暂不支持该手机设置跳转，请参照下图前往系统进行设置",
                        "暂不支持该手机设置跳转，请参照下图前往系统进行设置",
                        "暂不支持该手机设置跳转，请参照下图前往系统进行设置"
                    )
                    return
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // An exception from any check or settings jump is reported with this same fixed
                // text, not the exception message as the other branches do.
                result.error(
                    "暂不支持该手机设置跳转，请参照下图前往系统进行设置",
                    "暂不支持该手机设置跳转，请参照下图前往系统进行设置",
                    "暂不支持该手机设置跳转，请参照下图前往系统进行设置"
                )
                return
            }
            result.success("success")
        }

        // Unlike the first two branches, this one and goXiaomiBatteryStrategy have no API level
        // check.
        if (call.method == "isXiaomi") {
            var isXiaomi = false
            try {
                isXiaomi = mWhiteListUtils.isXiaomi()
            } catch (e: Throwable) {
                e.printStackTrace()
                result.error(e.message!!, null, null)
                return
            }
            result.success(isXiaomi)
        }

        if (call.method == "goXiaomiBatteryStrategy") {
            try {
                mWhiteListUtils.goXiaomiBatteryStrategy()
            } catch (e: Throwable) {
                e.printStackTrace()
                result.error(e.message!!, null, null)
                return
            }
            // Sent once goXiaomiBatteryStrategy returns without throwing.
            result.success("success")
        }

    }
}
