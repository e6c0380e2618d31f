// Stand-in for the Flutter engine (io.flutter.*): only what this project calls, plus what its host side drives.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity

class ActivityPluginBinding(val activity: Activity)
