package com.mirodex.dr.jjsjqnhf

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirodex.dr.jjsjqnhf.ui.adapter.ImgAdapter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Starts a screen from an intent with these extras, as Android does. */
fun <T : Activity> launch(type: Class<T>, vararg extras: Pair<String, Any>): T {
    val intent = Intent(RuntimeEnvironment.getApplication(), type)
    for ((name, value) in extras) {
        if (value is Boolean) intent.putExtra(name, value) else intent.putExtra(name, value.toString())
    }
    return Robolectric.buildActivity(type, intent).setup().get()
}

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until the condition holds: network answers come from other threads. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun Activity.next(): Intent? = shadowOf(this).nextStartedActivity

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The grid item at this position. */
fun Activity.item(position: Int) =
    findViewById<RecyclerView>(R.id.imgList).findViewHolderForAdapterPosition(position)!!.itemView

/** The files the grid lists. */
fun Activity.listed() = (findViewById<RecyclerView>(R.id.imgList).adapter as ImgAdapter).list

/** The video grid fills from another thread: runs the main looper until it lists this many. */
fun Activity.awaitListed(count: Int) = waitFor { listed().size == count }

/** Files with these names (and their own name as content) in the folder under external storage. */
fun mediaFiles(folder: String, vararg names: String): List<File> {
    val dir = File(Environment.getExternalStorageDirectory(), folder)
    return names.map { name -> File(dir, name).apply { parentFile.mkdirs(); writeText(name) } }
}
