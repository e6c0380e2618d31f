/*
 * Wraps an Activity to check and request exemption from battery optimization, and to open
 * vendor-specific settings screens. Each brand check lowercases Build.BRAND with Locale.ROOT and
 * compares it to one or two fixed names. Each settings method starts an activity by package launch
 * intent or by explicit component, and chains try/catch fallbacks where several targets are known.
 * Callers pair a brand check with the matching settings method, since the class never picks one
 * itself.
 */
package com.example.xcamera.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import java.util.Locale

class WhiteListUtil(private var mActivity: Activity) {


    fun isIgnoringBatteryOptimizations() :Boolean{
        val powerManager = mActivity.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(mActivity.packageName)
    }

    fun requestIgnoreBatteryOptimizations(){
        try {
            // This system action asks the user directly for the exemption for the package named in
            // the data URI. Any failure to start it is printed and dropped.
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + mActivity.packageName)
            mActivity.startActivity(intent)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * getLaunchIntentForPackage gives null for a package that is not installed, so startActivity
     * throws. That throw is what moves the chained fallbacks on to the next package.
     */
    private fun showActivity(packageName: String) {
        val intent = mActivity.packageManager.getLaunchIntentForPackage(packageName)
        mActivity.startActivity(intent)
    }

    /**
     * Starting a missing or unexported component throws. The callers' catch blocks rely on this to
     * try their next target.
     */
    private fun showActivity(packageName: String, className: String) {
        val intent = Intent()
        intent.component = ComponentName(packageName, className)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mActivity.startActivity(intent)
    }

    fun isHuawei():Boolean {
        // && binds tighter than ||, so this reads as (non-null and equals the first name) or
        // (non-null and equals the second). For example, a BRAND of "HONOR" lowercases to "honor"
        // and matches the second part.
        return Build.BRAND != null && Build.BRAND.lowercase(Locale.ROOT) == "huawei"
                || Build.BRAND != null && Build.BRAND.lowercase(Locale.ROOT) == "honor"
    }

    /**
     * The second component is tried after any exception, and a failure there reaches the caller.
     */
    fun goHuaweiSetting() {
        try {
            showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
        } catch (e: Exception) {
            showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity")
        }

    }

    fun isXiaomi():Boolean {
        return Build.BRAND != null && (Build.BRAND.lowercase(Locale.ROOT) == "xiaomi" || Build.BRAND.lowercase(Locale.ROOT) == "redmi")
    }

    fun goXiaomiBatteryStrategy() {
        // The action is the package name and the component is explicit. The activity is started
        // only if queryIntentActivities resolves it, so the call does nothing rather than throw
        // when it is absent.
        val intent = Intent(mActivity.packageName)
        intent.component = ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity")
        intent.putExtra("package_name", mActivity.packageName)
        intent.putExtra("package_label", "美葡智行")
        val infos = mActivity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (infos.size > 0) {
            mActivity.startActivity(intent)
        }
    }

    fun goXiaomiSetting() {
        showActivity("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
    }

    fun isOPPO():Boolean {
        return Build.BRAND != null && Build.BRAND.lowercase(Locale.ROOT) == "oppo"
    }

    /**
     * Four packages are tried in order, and only the last one's failure propagates.
     */
    fun goOPPOSetting() {
        try {
            showActivity("com.coloros.phonemanager")
        } catch (e1: Exception) {
            try {
                showActivity("com.oppo.safe")
            } catch (e2: Exception) {
                try {
                    showActivity("com.coloros.oppoguardelf")
                } catch (e3: Exception) {
                    showActivity("com.coloros.safecenter")
                }

            }

        }
    }

    fun isVIVO():Boolean {
        return Build.BRAND != null && Build.BRAND.lowercase(Locale.ROOT) == "vivo"
    }

    /**
     * If both components fail, the first exception is printed and nothing is thrown.
     */
    fun goVIVOSetting() {
        try {
            showActivity("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity")
        } catch (e: Exception) {
            try {
                showActivity("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")
            } catch (e2: Exception) {
                e.printStackTrace()
            }

        }

    }

    fun isMeizu():Boolean {
        return Build.BRAND != null && Build.BRAND.lowercase(Locale.ROOT) == "meizu"
    }

    fun goMeizuSetting() {
        // Single-target methods like this one have no fallback, so a failure to start reaches the
        // caller.
        showActivity("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity")
    }

    fun isSamsung():Boolean {
        return Build.BRAND != null && Build.BRAND.lowercase(Locale.ROOT) == "samsung"
    }

    fun goSamsungSetting() {
        try {
            showActivity("com.samsung.android.sm_cn")
        } catch (e: Exception) {
            showActivity("com.samsung.android.sm")
        }

    }

    fun isLeTV():Boolean {
        return Build.BRAND != null && (Build.BRAND.lowercase(Locale.ROOT) == "letv" || Build.BRAND.lowercase(Locale.ROOT) == "leeco")
    }

    fun goLetvSetting() {
        showActivity("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")
    }

    fun isSmartisan():Boolean {
        return Build.BRAND != null && Build.BRAND.lowercase(Locale.ROOT) == "smartisan"
    }

    fun goSmartisanSetting() {
        showActivity("com.smartisanos.security")
    }

    fun isOnePlus():Boolean {
        return Build.BRAND != null && Build.BRAND.lowercase(Locale.ROOT) == "oneplus"
    }

    fun goOnePlusSetting() {
        showActivity("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity")
    }

    fun is360():Boolean {
        // The brand here is all digits, so lowercasing has no effect on the comparison.
        return Build.BRAND != null && Build.BRAND.lowercase(Locale.ROOT) == "360"
    }

    fun go360Setting() {
        showActivity("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity")
    }

    fun isNokia():Boolean {
        return Build.BRAND != null && Build.BRAND.lowercase(Locale.ROOT) == "nokia"
    }

    fun goNokiaSetting() {
        showActivity("com.evenwell.powersaving.g3", "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity")
    }
}
