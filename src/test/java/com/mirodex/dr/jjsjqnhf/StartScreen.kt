/*
 * Manual runner that turns system properties into an intent and drives the named activity through
 * Robolectric. It gives queued and background work about a second to settle. It then reports what
 * the screen shows by walking the decor view tree, followed by the latest dialog, the latest toast
 * and any activity the screen started. Finally it draws the laid-out decor view into a PNG.
 */
package com.mirodex.dr.jjsjqnhf

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start command (README), left out of the normal test run: starts the screen named by
 * -Dscreen the way Android does from an intent, with each -Dextra.NAME=VALUE as an extra
 * (true/false as booleans), prints the texts it shows and saves a PNG screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {

    @Test
    fun start() {
        // Without the property, error throws IllegalStateException and fails the run with this
        // hint.
        val screen = System.getProperty("screen") ?: error("name the screen: -Dscreen=ui.activity.banner.GuidanceActivity")
        // A name that does not start with "com." is taken relative to the app package, e.g.
        // ui.activity.banner.GuidanceActivity becomes
        // com.mirodex.dr.jjsjqnhf.ui.activity.banner.GuidanceActivity. The cast is unchecked, so a
        // class that is not an Activity is not caught on this line.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(if (screen.startsWith("com.")) screen else "com.mirodex.dr.jjsjqnhf.$screen") as Class<Activity>
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        // -Dextra.url=/x gives the string extra "url" = "/x", and -Dextra.flag=true gives a
        // Boolean. Only exactly lowercase true or false turn into booleans, so "True" stays a
        // string.
        for (key in System.getProperties().stringPropertyNames().filter { it.startsWith("extra.") }) {
            val value = System.getProperty(key)
            if (value == "true" || value == "false") intent.putExtra(key.removePrefix("extra."), value.toBoolean())
            else intent.putExtra(key.removePrefix("extra."), value)
        }
        // setup takes the activity through create, start and resume to visible, so its views are
        // measured and laid out before anything is read or drawn.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Ten rounds of sleep-then-idle give about one second of real time.
        repeat(10) {
            // lets background loads (images) reach the main thread
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }

        println("== ${type.simpleName}")
        printTexts(activity.window.decorView)
        // Only the latest dialog and toast are printed; earlier ones are not listed.
        ShadowAlertDialog.getLatestAlertDialog()?.let { println("dialog: ${shadowOf(it).title} / ${shadowOf(it).message}") }
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        shadowOf(activity).nextStartedActivity?.let { println("started next: $it ${it.extras ?: ""}") }

        val root = activity.window.decorView
        // The size comes from layout; a zero width or height would make createBitmap throw
        // IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Relative to the working directory and named by the class's simple name, so a rerun of
        // the same screen overwrites its PNG.
        val png = File("target/screens/${type.simpleName}.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }

    private fun printTexts(view: View) {
        // Invisible or gone views are skipped together with everything below them.
        if (view.visibility != View.VISIBLE) return
        // Views without a positive id are named by their class.
        val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) else view.javaClass.simpleName
        // Only the first matching case prints, so a TextView with empty text falls through to its
        // content description.
        when {
            view is TextView && view.text.isNotEmpty() -> println("$name: ${view.text}")
            view is WebView -> println("$name loaded: ${shadowOf(view).lastLoadedUrl}")
            view.contentDescription != null -> println("$name: ${view.contentDescription}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
