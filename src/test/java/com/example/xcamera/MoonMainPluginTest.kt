/*
 * Tests MoonMainPlugin together with MyForegroundService. Each test sends calls on the moonMain
 * channel, takes the service intent the plug-in started and runs that service through a
 * Robolectric controller, then checks its notification, overlay and wake lock. Later starts are
 * fed to the same controller with growing start ids, so they reach the running instance as
 * repeated onStartCommand calls would. A stop call is only recorded here, so the tests destroy the
 * controller themselves.
 */
package com.example.xcamera

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.os.Looper
import android.os.PowerManager
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.example.xcamera.service.MyForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MoonMainPluginTest {
    private val app = DartSide.launch()

    /**
     * Null arguments means the call carries no argument map, as stopForegroundService needs.
     */
    private fun call(method: String, arguments: Map<String, Any>? = null) =
        DartSide.call(app, "watch.vendor.example/moonMain", method, arguments)

    /** The service as Android runs it, with the intent that the app started. */
    private fun runStartedService() = Robolectric.buildService(
        MyForegroundService::class.java, shadowOf(app.application).nextStartedService
    ).create().startCommand(0, 1)

    /**
     * Only windows of TYPE_APPLICATION_OVERLAY count, so other views held by the service's window
     * manager are not mistaken for the overlay.
     */
    private fun overlays(service: MyForegroundService) =
        Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java)).views.filter {
            (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }

    /** Turns the screen off and gives the arguments of a start that asks for the overlay. */
    private fun screenOffCall(): Map<String, Any> {
        // This uses the activity's PowerManager. The tests expect the service to see the same
        // non-interactive state and respond by adding the overlay and taking a wake lock.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        return mapOf("title" to "Hi", "content" to "Call", "needFloatView" to true)
    }

    @Test
    fun startForegroundServicePostsTheNotification() {
        // notificationId 7 travels as an Int extra, so the service is expected to post its
        // foreground notification under id 7.
        assertEquals("success", call("startForegroundService", mapOf("title" to "Hi", "content" to "Call", "notificationId" to 7)))
        val service = shadowOf(runStartedService().get())
        assertEquals(7, service.lastForegroundNotificationId)
        val notification = service.lastForegroundNotification
        assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Call", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The notification must use video_call_channel, which is expected to exist with
        // IMPORTANCE_HIGH by the time the notification is posted.
        assertEquals("video_call_channel", notification.channelId)
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("video_call_channel")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        // Tapping the notification is expected to reopen MainActivity; the test checks this
        // through the component of the PendingIntent's saved intent.
        assertEquals(ComponentName(app, MainActivity::class.java), shadowOf(notification.contentIntent).savedIntent.component)
    }

    @Test
    fun overlayShowsWakesTheScreenAndGoesOnTapOrDestroy() {
        // The screen is turned off before the start, so the service already sees it off when it
        // handles the command.
        val arguments = screenOffCall()
        assertEquals("success", call("startForegroundService", arguments))
        // The controller is kept so that later starts and the destroy reach this same service
        // instance.
        val controller = runStartedService()
        fun overlays() = overlays(controller.get())
        // single fails if the service added no overlay or more than one.
        val overlay = overlays().single()
        assertEquals(Gravity.TOP, (overlay.layoutParams as WindowManager.LayoutParams).gravity)
        assertEquals("Hi", overlay.findViewById<TextView>(R.id.floatTitle).text.toString())
        assertEquals("Call", overlay.findViewById<TextView>(R.id.floatContent).text.toString())
        // getLatestWakeLock returns the last lock created anywhere; it is read right after the
        // start, so it belongs to this service.
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)

        // A tap is expected to remove the overlay and release the wake lock together.
        overlay.performClick()
        assertTrue(overlays().isEmpty())
        assertFalse(wakeLock.isHeld)

        call("startForegroundService", arguments)
        // Start id 2 follows the first start's 1, in the way Android numbers repeated starts of
        // one running service.
        controller.withIntent(shadowOf(app.application).nextStartedService).startCommand(0, 2)
        assertEquals(1, overlays().size)
        assertEquals("success", call("stopForegroundService"))
        // Robolectric only records the stop; the service stays created until destroy is called
        // below.
        assertEquals(ComponentName(app, MyForegroundService::class.java), shadowOf(app.application).nextStoppedService.component)
        // Destroy must remove an overlay that is still shown.
        controller.destroy()
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun aLaterStartReplacesTheOverlayAndDestroyRemovesItWhateverTheLastStartAsked() {
        call("startForegroundService", screenOffCall())
        val controller = runStartedService()
        // This lock is held for the first start's overlay, and the second start must release it
        // when it replaces that overlay.
        val firstWakeLock = ShadowPowerManager.getLatestWakeLock()
        call("startForegroundService", screenOffCall())
        controller.withIntent(shadowOf(app.application).nextStartedService).startCommand(0, 2)
        // There is still exactly one overlay after two overlay starts, so the first overlay did
        // not stay beside the new one.
        assertEquals(1, overlays(controller.get()).size)
        assertFalse(firstWakeLock.isHeld)

        // This start omits needFloatView while the screen is still off; destroy must still clear
        // the overlay left by the second start.
        call("startForegroundService", mapOf("title" to "Hi"))
        controller.withIntent(shadowOf(app.application).nextStartedService).startCommand(0, 3).destroy()
        assertTrue(overlays(controller.get()).isEmpty())
        // Whichever lock was made last must not be held once the service is destroyed.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun aTapAfterTheWakeLockLapsedStillRemovesTheOverlay() {
        call("startForegroundService", screenOffCall())
        val service = runStartedService().get()
        // Idling the main looper for 11 minutes runs every task delayed up to then, by which point
        // the test expects the wake lock to have lapsed; the later tap must still remove the
        // overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11))
        overlays(service).single().performClick()
        assertTrue(overlays(service).isEmpty())
    }
}
