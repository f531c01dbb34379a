/*
 * Robolectric tests for the photo preview and photo copy screens over files under external
 * storage. They cover the preview's watermark and export button, and copying incoming files into
 * DaHui/Photo without overwriting. They also cover listing every image there, subfolders included,
 * and the six-item preview limit for non-members. Exporting must put each listed image in the
 * MediaStore with a scan broadcast, toasts and one analytics event, and exporting an empty list
 * must prompt.
 */
package com.mirodex.dr.jjsjqnhf

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mirodex.dr.jjsjqnhf.bean.FileInfo
import com.mirodex.dr.jjsjqnhf.ui.activity.file.PhotoCopyActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.file.PhotoShowActivity
import com.mirodex.dr.jjsjqnhf.utils.SaveUtil
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoActivitiesTest {
    private val photos get() = File(Environment.getExternalStorageDirectory(), "DaHui/Photo")

    @Test
    fun previewShowsTheImageWithWatermarkAndExportsIt() {
        val file = FileInfo("a.png", mediaFiles("Download", "a.png")[0].path)
        val activity = launch(PhotoShowActivity::class.java, "file" to Gson().toJson(file))
        assertEquals("图片预览", activity.text(R.id.toolbar_title))
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Child 0 of the content frame is the layout and child 1 the watermark, found by the app
        // name it carries as content description.
        assertEquals(activity.getString(R.string.app_name), content.getChildAt(1).contentDescription)

        activity.findViewById<View>(R.id.allTV).performClick()
        val export = activity.next()!!
        assertEquals(PhotoCopyActivity::class.java.name, export.component!!.className)
        assertEquals(Gson().toJson(listOf(file)), export.getStringExtra("file"))
        // A second tap sends the same one-item list, so repeated taps do not pile up duplicates.
        activity.findViewById<View>(R.id.allTV).performClick()
        assertEquals(Gson().toJson(listOf(file)), activity.next()!!.getStringExtra("file"))

        val plain = launch(PhotoShowActivity::class.java, "file" to Gson().toJson(file), "type" to false)
        // type false leaves out the watermark, so only the layout remains.
        assertEquals(1, plain.findViewById<ViewGroup>(android.R.id.content).childCount)
    }

    @Test
    fun copiesNewFilesAndListsEveryImageInTheFolder() {
        // The album already holds b.jpg, a text file and an image in the subfolder old.
        val kept = mediaFiles("DaHui/Photo", "b.jpg", "notes.txt", "old/c.png")
        // gone.png names a file that does not exist, so the copy must skip it without failing.
        val incoming = mediaFiles("Download", "a.png", "b.jpg").map { FileInfo(it.name, it.path) } +
            FileInfo("gone.png", File(photos, "../Download/gone.png").path)
        // The incoming b.jpg now differs from the album's copy.
        incoming[1].let { File(it.filePath).writeText("newer") }
        val activity = launch(PhotoCopyActivity::class.java, "file" to Gson().toJson(incoming))

        assertEquals("a.png", File(photos, "a.png").readText())
        // The album's b.jpg keeps its own content, so a file with an existing name is not
        // overwritten.
        assertEquals("b.jpg", kept[0].readText())
        // The listing takes images from subfolders too, leaves out notes.txt and adds nothing for
        // gone.png.
        assertEquals(setOf("a.png", "b.jpg", "c.png"), activity.listed().map { it.fileName }.toSet())
        val grid = activity.findViewById<RecyclerView>(R.id.imgList).layoutManager as GridLayoutManager
        assertEquals(3, grid.spanCount)
    }

    @Test
    fun longPressPreviewsTheFirstSixOrAnyForMembers() {
        mediaFiles("DaHui/Photo", "1.jpg", "2.jpg", "3.png", "4.png", "5.gif", "6.bmp", "7.jpeg")
        val guest = launch(PhotoCopyActivity::class.java)
        // For a non-member, index 6, the seventh image, opens nothing, while index 5, the sixth,
        // opens the preview with that FileInfo as JSON.
        guest.item(6).performLongClick()
        assertNull(guest.next())
        guest.item(5).performLongClick()
        val preview = guest.next()!!
        assertEquals(PhotoShowActivity::class.java.name, preview.component!!.className)
        assertEquals(Gson().toJson(guest.listed()[5]), preview.getStringExtra("file"))

        SaveUtil.member = true
        val member = launch(PhotoCopyActivity::class.java)
        member.item(6).performLongClick()
        assertEquals(PhotoShowActivity::class.java.name, member.next()!!.component!!.className)
    }

    /** Records the analytics events instead of sending them. */
    @Implements(MobclickAgent::class)
    class ShadowMobclickAgent {
        companion object {
            val events = mutableListOf<Pair<String, Map<String, String>>>()

            @JvmStatic
            @Implementation
            fun onEvent(context: Context, id: String, map: Map<String, String>) {
                // Copies the map, so a later change to the caller's map does not alter the record.
                events += id to HashMap(map)
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [ShadowMobclickAgent::class])
    fun exportPutsEveryListedImageInTheAlbum() {
        SaveUtil.member = true
        val png = RuntimeEnvironment.getApplication().resources.openRawResource(R.drawable.image).readBytes()
        // Every file holds the bytes of the image resource, so each is a real image under NATIVE
        // graphics mode.
        mediaFiles("DaHui/Photo", "1.jpg", "2.jpg", "3.png", "4.png", "5.gif", "6.bmp", "7.jpeg").forEach { it.writeBytes(png) }
        // With map set to qqimg, the export's analytics event is expected to be named QQ照片—导出相册.
        val activity = launch(PhotoCopyActivity::class.java, "map" to "qqimg")
        activity.item(6).performClick()
        activity.findViewById<View>(R.id.downloadBt).performClick()

        val names = activity.listed().map { it.fileName }
        val inserted = shadowOf(activity.contentResolver).insertStatements
        // One MediaStore insert per listed image, in listing order, named after the file.
        assertEquals(names, inserted.map { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) })
        val scans = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
            .filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        assertEquals(activity.listed().map { Uri.fromFile(File(it.filePath)) }, scans.map { it.data })
        // As many toasts as images, the last being 已导出到相册.
        assertEquals(7, ShadowToast.shownToastCount())
        assertEquals("已导出到相册", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("img_click" to mapOf("name" to "QQ照片—导出相册")), ShadowMobclickAgent.events)
    }

    @Test
    fun exportWithNothingListedAsksForImages() {
        val activity = launch(PhotoCopyActivity::class.java)
        // With an empty folder the export only toasts 请选择图片.
        activity.findViewById<View>(R.id.downloadBt).performClick()
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
    }
}
