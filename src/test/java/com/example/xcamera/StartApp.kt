/*
 * Runs the app under Robolectric as a console tool. It optionally sets the device brand, launches
 * MainActivity and plays each semicolon-separated entry of the calls property, either as a channel
 * call or as a platform view creation. After each call it prints the reply, then drains
 * Robolectric's records of what the app asked Android to do. Any started service is run as well,
 * so its notification and overlays can be printed.
 */
package com.example.xcamera

import android.app.Notification
import android.content.Intent
import android.view.WindowManager
import android.widget.TextView
import com.example.xcamera.service.MyForegroundService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File

/**
 * The start: plays Android and the Dart side. Run it as
 * mvn -q test -Dtest=StartApp [-Dbrand=xiaomi] -Dcalls="channel method key=value ...; view viewType; ..."
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // The brand is set before the launch, so the plug-ins see the given value from the first
        // call on.
        System.getProperty("brand")?.let { ShadowBuild.setBrand(it) }
        val app = DartSide.launch()
        // Entries are trimmed and blank ones dropped, so a trailing semicolon or an unset property
        // runs nothing.
        for (line in System.getProperty("calls", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            val words = line.split(Regex("\\s+"))
            // Words after the first two are key=value pairs. Splitting with limit 2 keeps any
            // further = in the value, so "url=a=b" gives key url and text "a=b". A word with no =
            // cannot be destructured, so it throws and ends the run. With no pairs, the arguments
            // are null rather than an empty map.
            val arguments = words.drop(2).associate {
                val (key, text) = it.split("=", limit = 2)
                key to value(app, key, text)
            }.ifEmpty { null }
            if (words[0] == "view") {
                // For a view entry, words[1] is the view type; an unregistered type throws
                // IllegalStateException from the registry, and the report is skipped.
                val view = app.flutterEngine!!.platformViewRegistry.createView(app, words[1], arguments)
                println("$line -> ${view.getView().javaClass.name}")
                continue
            }
            // The reply prints through toString: an Error shows its code, and a handler that never
            // answers leaves "no reply".
            println("$line -> ${DartSide.call(app, words[0], words[1], arguments)}")
            report(app)
        }
    }

    /** true/false a Boolean, digits an Int, else a String; a path to a file is first "downloaded" into the cache. */
    private fun value(app: MainActivity, key: String, text: String): Any = when {
        // Only the exact lowercase words become Booleans, so "True" stays a String; this check
        // runs before the digit check.
        text == "true" || text == "false" -> text.toBoolean()
        // Only plain digits qualify, with no sign: "12" gives 12 and "-1" stays a String. More
        // digits than an Int can hold throw NumberFormatException.
        text.matches(Regex("\\d+")) -> text.toInt()
        // A path to a real file is copied into cacheDir under the same name, overwriting any
        // earlier copy, and the copy's path is passed on, since InstallPluginTest shows the
        // provider serving files from there. A path to nothing passes through unchanged.
        key == "path" && File(text).isFile -> File(text).copyTo(File(app.cacheDir, File(text).name), true).path
        else -> text
    }

    /** What the app asked Android to do: the activities it opened and the services it started or stopped. */
    private fun report(app: MainActivity) {
        // Each next… call removes the entry it returns, so every queue is drained once and a later
        // report shows only newer requests.
        val android = shadowOf(app.application)
        while (true) {
            val intent = android.nextStartedActivity ?: break
            // An explicit intent prints its component. An implicit one, such as the installer's,
            // prints its action, data, type and flags in hex; read grant plus new task gives
            // flags=0x10000001.
            println("  opened " + (intent.component?.flattenToShortString()
                ?: "${intent.action} data=${intent.dataString} type=${intent.type} flags=0x${Integer.toHexString(intent.flags)}"))
        }
        while (true) {
            val intent = android.nextStoppedService ?: break
            println("  stopped service ${intent.component?.shortClassName}")
        }
        while (true) {
            val intent: Intent = android.nextStartedService ?: break
            // Every started intent is run as MyForegroundService, whatever its component, on a new
            // instance with flags 0 and start id 1, so repeated starts are not merged into one
            // service.
            val service = Robolectric.buildService(MyForegroundService::class.java, intent).create().startCommand(0, 1).get()
            val notification = shadowOf(service).lastForegroundNotification
            println("  started service ${intent.component?.shortClassName}: notification ${shadowOf(service).lastForegroundNotificationId}" +
                " title=${notification.extras.getCharSequence(Notification.EXTRA_TITLE)}" +
                " text=${notification.extras.getCharSequence(Notification.EXTRA_TEXT)}")
            val windows = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java))
            // Only windows containing a floatTitle view count as overlays; each is paired with its
            // root view so the content text can be read from it too.
            windows.views.mapNotNull { it.findViewById<TextView>(R.id.floatTitle)?.let { title -> title to it } }.forEach { (title, view) ->
                println("  overlay title=${title.text} content=${view.findViewById<TextView>(R.id.floatContent).text}")
            }
        }
    }
}
