// Stand-in for the Flutter engine (io.flutter.*): only what this project calls, plus what its host side drives.
package io.flutter.plugin.platform

import android.view.View

interface PlatformView {
    fun getView(): View

    fun dispose()
}
