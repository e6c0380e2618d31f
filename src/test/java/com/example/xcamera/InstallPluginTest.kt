/*
 * Drives installApk through the Dart side's messenger. It then inspects the intent the application
 * recorded as started, or confirms that none was started.
 */
package com.example.xcamera

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InstallPluginTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own launch and its
     * own queue of started intents.
     */
    private val app = DartSide.launch()

    private fun installApk(path: String) = DartSide.call(app, "watch.vendor.example/install", "installApk", mapOf("path" to path))

    @Test
    fun installApkOpensTheInstallerOnAContentUri() {
        // The file must exist and lie under cacheDir, which the provider maps to the cache path
        // seen in the expected URI.
        val apk = File(app.cacheDir, "update.apk").apply { writeText("apk") }
        assertEquals("success", installApk(apk.path))
        val intent = shadowOf(app.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The URI joins the authority from InstallPlugin with the file's name under the cache
        // root, so changing either one breaks this assertion.
        assertEquals("content://com.example.xcamera.fileprovider/cache/update.apk", intent.dataString)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun aMissingFileRepliesAnErrorAndOpensNothing() {
        assertEquals(DartSide.Error("安装包不存在"), installApk(File(app.cacheDir, "gone.apk").path))
        // nextStartedActivity is null when nothing was started, so the error reply came before any
        // startActivity.
        assertNull(shadowOf(app.application).nextStartedActivity)
    }
}
