/*
 * Tests the whiteList channel's battery and brand calls against Robolectric's PowerManager, build
 * brand and package manager. Activity checking is on, so opening a screen that no installed
 * package provides fails as it would on a device. Tests first install the screens they need, then
 * read what was opened from the application's queue of started activities.
 */
package com.example.xcamera

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class WhiteListPluginTest {
    private lateinit var app: MainActivity

    @Before
    fun launch() {
        app = DartSide.launch()
        // As on a phone: a screen that is not installed fails to open.
        shadowOf(app.application).checkActivities(true)
    }

    /**
     * Every call made here sends no arguments.
     */
    private fun call(method: String) = DartSide.call(app, "watch.vendor.example/whiteList", method)

    private fun opened() = shadowOf(app.application).nextStartedActivity

    /**
     * Registers an activity component so that an intent for it resolves; a component that is
     * already present is left as it is.
     */
    private fun install(packageName: String, className: String) =
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(packageName, className))

    @Test
    fun isIgnoringBatteryOptimizationsFollowsTheExemption() {
        // No exemption is set at first, so false is expected; setting it for this package flips
        // the reply.
        assertEquals(false, call("isIgnoringBatteryOptimizations"))
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        assertEquals(true, call("isIgnoringBatteryOptimizations"))
    }

    @Test
    fun requestIgnoreBatteryOptimizationsOpensTheExemptionDialog() {
        // Checking is turned off because the test installs nothing for the exemption dialog and
        // only inspects the intent.
        shadowOf(app.application).checkActivities(false)
        assertEquals("success", call("requestIgnoreBatteryOptimizations"))
        val intent = opened()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.action)
        // The data is a package: URI naming this app's own package.
        assertEquals("package:com.example.xcamera", intent.dataString)
    }

    @Test
    fun quickSetupOpensTheBrandsScreenOrItsFallback() {
        // The brand changes between calls within one test, so the plug-in is expected to read it
        // at call time.
        ShadowBuild.setBrand("vivo")
        install("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity")
        assertEquals("success", call("quickSetup"))
        // Only the package is checked for the first brand; its screen was installed just before,
        // so the start resolves.
        assertEquals("com.vivo.abe", opened().component!!.packageName)

        ShadowBuild.setBrand("HONOR")
        install("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity")
        assertEquals("success", call("quickSetup"))
        // The second brand is checked by class name, so the exact activity the plug-in picks for
        // it matters.
        assertEquals("com.huawei.systemmanager.optimize.bootstart.BootStartActivity", opened().component!!.className)
    }

    @Test
    fun quickSetupOnAnUnsupportedBrandRepliesTheError() {
        ShadowBuild.setBrand("google")
        // Any brand outside the supported ones gets this fixed error code instead of a screen.
        assertEquals(DartSide.Error("暂不支持该手机设置跳转，请参照下图前往系统进行设置"), call("quickSetup"))
        // No start is recorded, since the reply is an error.
        assertNull(opened())
    }

    @Test
    fun isXiaomiIsTrueForRedmiOnly() {
        // A sub-brand name is expected to count as true, and only these two brand values are
        // checked.
        ShadowBuild.setBrand("Redmi")
        assertEquals(true, call("isXiaomi"))
        ShadowBuild.setBrand("samsung")
        assertEquals(false, call("isXiaomi"))
    }

    @Test
    fun goXiaomiBatteryStrategyOpensHiddenAppsOnlyWhereItResolves() {
        // Without the hidden-apps screen installed, the call still replies success and opens
        // nothing.
        assertEquals("success", call("goXiaomiBatteryStrategy"))
        assertNull(opened())
        val hiddenApps = ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity")
        // Registers the screen with the package manager; the intent filter below is also needed
        // before Robolectric will resolve it.
        install(hiddenApps.packageName, hiddenApps.className)
        // Unlike Android, Robolectric matches an explicit intent's action against the screen's filters.
        shadowOf(app.packageManager).addIntentFilterForActivity(
            hiddenApps, IntentFilter(app.packageName).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        assertEquals("success", call("goXiaomiBatteryStrategy"))
        val intent = opened()
        assertEquals(hiddenApps, intent.component)
        // The intent is expected to carry this app's package in the package_name extra.
        assertEquals("com.example.xcamera", intent.getStringExtra("package_name"))
    }
}
