/*
 * Runs a started, unbound foreground service that posts a high-priority notification built from
 * intent extras and, when asked, lays a top-anchored overlay over other apps. onStartCommand
 * copies the extras into fields, startForeground reads them through createMyNotification, and the
 * overlay is then rebuilt by removeFloatWindow followed by showVideoCallFloatingWindow. The
 * overlay view and the wake lock are state shared between showing and removing, and
 * removeFloatWindow is the only method that tears both down. Tapping the overlay tries to bring
 * the app's task to the front, then removes the overlay.
 */
package com.example.xcamera.service

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.app.NotificationCompat

import com.example.xcamera.MainActivity
import com.example.xcamera.R

class MyForegroundService : Service() {
    private val channelID = "video_call_channel"
    /**
     * These defaults survive only a start with a null intent; a non-null intent that lacks the
     * extra sets title or content to null.
     */
    private var title: String? = "小才星守护提醒您"
    private var content: String? = "通知内容"
    /**
     * The same id is reused on each start unless the extra changes it, so a later start updates
     * the posted notification instead of adding a second one.
     */
    private var notificationId = 1
    private var needFloatView = false
    private var notificationManager: NotificationManager? = null
    private var mWindowManager: WindowManager? = null
    private var mPowerManager: PowerManager? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var mFloatingView: View? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY lets the system restart the service with a null intent, in which case the
        // previous field values are reused.
        intent?.let {
            title = it.getStringExtra("title")
            content = it.getStringExtra("content")
            notificationId = it.getIntExtra("notificationId", 1)
            needFloatView =  it.getBooleanExtra("needFloatView", false)
        }

        startForeground(notificationId, createMyNotification())
        // Each start with needFloatView replaces the overlay view and wake lock of an earlier one.
        if(needFloatView) {
            removeFloatWindow()
            showVideoCallFloatingWindow()
        }
        // After being killed, the service is recreated and onStartCommand runs again with a null
        // intent.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any overlay is removed and its wake lock released, whatever the last start asked.
        removeFloatWindow()
    }

    /**
     * Passing true removes the notification too; stopSelf then leads to onDestroy, which clears
     * any overlay.
     */
    private fun stopForegroundService() {
        stopForeground(true)
        stopSelf()
    }

    private fun createMyNotification(): Notification {
        if (notificationManager == null) {
            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        // Channels exist only from API 26; creating one whose id already exists does not recreate
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelID, "视频通话", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "视频通话来电邀请"
            }
            notificationManager?.createNotificationChannel(channel)
        }


        // Request code 0 with an identical intent yields the same PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val pendingIntentRefuse: PendingIntent = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The priority matters only below API 26; from 26 on, the channel's IMPORTANCE_HIGH
        // decides how the notification is shown.
        val builder = NotificationCompat.Builder(this, channelID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(content)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelID)
        }

        return builder.build()
    }

    private fun showVideoCallFloatingWindow() {
        val inflater = LayoutInflater.from(this)
        // With a null root, the layout's own root layout params are ignored, and the window gets
        // the params built below.
        mFloatingView = inflater.inflate(R.layout.floating_window_video_call, null)

        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY, and addView needs the
        // draw-over-other-apps permission. FLAG_NOT_FOCUSABLE leaves key input with the app
        // underneath.
        val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
        }

        mFloatingView?.apply {
            findViewById<TextView>(R.id.floatTitle).text = title
            findViewById<TextView>(R.id.floatContent).text = content
            // A tap first tries to bring the app forward, then removes the view and releases the
            // wake lock.
            setOnClickListener {
                launchMainActivity()
                removeFloatWindow()
            }
        }

        params.gravity = Gravity.TOP

        if (mWindowManager == null) {
            mWindowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        }

        if (mPowerManager == null) {
            mPowerManager = getSystemService(POWER_SERVICE) as PowerManager
        }
         // The wake lock is taken only when the screen is off. ACQUIRE_CAUSES_WAKEUP turns the
         // screen on, and ON_AFTER_RELEASE keeps it lit briefly after release.
         if(!mPowerManager!!.isInteractive){
             wakeLock = mPowerManager!!.newWakeLock(
                 PowerManager.FULL_WAKE_LOCK or
                         PowerManager.ACQUIRE_CAUSES_WAKEUP or
                         PowerManager.ON_AFTER_RELEASE,
                 "MyApp:WakeLockTag"
             )
             // The timeout is 10 × 60 × 1000 = 600000 ms, so the lock lapses by itself even if the
             // overlay is never removed.
             wakeLock?.acquire(10*60*1000L /*10 minutes*/)
         }
         mWindowManager?.addView(mFloatingView, params)

    }

    /**
     * Any exception from setTopApp is printed and dropped, so the click handler still goes on to
     * remove the overlay.
     */
    private fun launchMainActivity(){
        try {
            setTopApp(this)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Returns true only when a process whose name equals the app's process name has foreground
     * importance.
     */
    private fun isRunningForeground(context: Context): Boolean{
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val amList = am.runningAppProcesses

        for(runningProcessInfo in amList){
            if(runningProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && runningProcessInfo.processName == context.applicationInfo.processName){
                return true
            }
        }

        return false
    }

    /**
     * Does nothing when the app is already foreground. Otherwise it scans up to 100 tasks and
     * moves the first one whose top activity belongs to this package to the front.
     */
    private fun setTopApp(context: Context) {
        if (isRunningForeground(context)) {
            return
        }

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTaskInfos = activityManager.getRunningTasks(100)
        for (taskInfo in runningTaskInfos) {
            if (taskInfo.topActivity!!.packageName == context.packageName) {
                activityManager.moveTaskToFront(taskInfo.id, 0)
                return
            }
        }
    }

    /**
     * A wake lock that has already lapsed is not released again. Both fields are nulled afterwards,
     * so a second call does nothing.
     */
    private fun removeFloatWindow(){
       if (wakeLock?.isHeld == true) wakeLock?.release()
        mFloatingView?.let {
            mWindowManager?.removeView(it)
        }
        wakeLock = null
        mFloatingView = null
    }

}
