/*
 * Robolectric tests for the video-copy screen. It takes a JSON list of FileInfo in the "file"
 * extra and copies those files into DaHui/Video on external storage. It then lists that folder's
 * videos in a grid, which fills from another thread, so each test waits with awaitListed before
 * reading it. A long press plays an item, but only members can play items past the sixth. The
 * export button writes every listed video to the MediaStore video collection.
 */
package com.mirodex.dr.jjsjqnhf

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import com.google.gson.Gson
import com.mirodex.dr.jjsjqnhf.bean.FileInfo
import com.mirodex.dr.jjsjqnhf.ui.activity.PlayVideoActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.file.VideoCopyActivity
import com.mirodex.dr.jjsjqnhf.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoCopyActivityTest {

    @Test
    fun copiesVideosListsThemAndPlaysOnLongPress() {
        // Of the six files in the folder, cover.jpg is dropped and old/c.mkv, from a subfolder, is
        // listed. Adding the copied a.mp4 gives six listed videos.
        val kept = mediaFiles("DaHui/Video", "b.mp4", "cover.jpg", "old/c.mkv", "4.avi", "5.mov", "6.flv")
        // gone.mp4 resolves to Download/gone.mp4, which is never created: the copy must pass over
        // it, and it is not listed.
        val incoming = mediaFiles("Download", "a.mp4", "b.mp4").map { FileInfo(it.name, it.path) } +
            FileInfo("gone.mp4", File(kept[0].parentFile, "../Download/gone.mp4").path)
        File(incoming[1].filePath).writeText("newer")
        val activity = launch(VideoCopyActivity::class.java, "file" to Gson().toJson(incoming))
        activity.awaitListed(6)

        val videos = File(Environment.getExternalStorageDirectory(), "DaHui/Video")
        assertEquals("a.mp4", File(videos, "a.mp4").readText())
        assertEquals("b.mp4", kept[0].readText())
        // Compared as a set because the order of the grid is not asserted.
        assertEquals(setOf("a.mp4", "b.mp4", "c.mkv", "4.avi", "5.mov", "6.flv"), activity.listed().map { it.fileName }.toSet())

        // The long press must play exactly the file the grid lists at that position.
        activity.item(1).performLongClick()
        val play = activity.next()!!
        assertEquals(PlayVideoActivity::class.java.name, play.component!!.className)
        assertEquals(activity.listed()[1].filePath, play.getStringExtra("url"))
    }

    @Test
    fun longPressPastTheSixthPlaysOnlyForMembers() {
        // Seven videos, so position 6 is the seventh, the first one past the free six.
        mediaFiles("DaHui/Video", "1.mp4", "2.mp4", "3.avi", "4.mov", "5.mkv", "6.flv", "7.m4v")
        val guest = launch(VideoCopyActivity::class.java)
        guest.awaitListed(7)
        guest.item(6).performLongClick()
        // A guest's long press there starts nothing.
        assertNull(guest.next())

        SaveUtil.member = true
        val member = launch(VideoCopyActivity::class.java)
        member.awaitListed(7)
        member.item(6).performLongClick()
        assertEquals(PlayVideoActivity::class.java.name, member.next()!!.component!!.className)
    }

    @Test
    fun exportSendsEveryListedVideoToTheAlbum() {
        mediaFiles("DaHui/Video", "1.mp4", "2.mp4")
        val activity = launch(VideoCopyActivity::class.java)
        activity.awaitListed(2)
        val resolver = shadowOf(activity.contentResolver)
        // Inserts get ids 1 and 2, matching the two output streams registered below, so each
        // exported file lands in one stream.
        resolver.setNextDatabaseIdForInserts(1)
        val album = (1L..2L).map { ByteArrayOutputStream().apply { resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, it), this) } }
        activity.findViewById<View>(R.id.downloadBt).performClick()

        assertEquals(listOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI), resolver.insertStatements.map { it.uri }.distinct())
        // Each test file holds its own name, so the streams' contents in order show that every
        // listed file was written in list order.
        assertEquals(activity.listed().map { it.fileName }, album.map { it.toString() })
        val scans = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
            .filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        // One media-scan broadcast is expected per listed file, carrying that file's URI.
        assertEquals(activity.listed().map { Uri.fromFile(File(it.filePath)) }, scans.map { it.data })
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("已导出到相册", ShadowToast.getTextOfLatestToast())

        // With the folder deleted the grid is empty, and export shows the 请选择视频 toast instead of
        // writing anything.
        val empty = File(Environment.getExternalStorageDirectory(), "DaHui/Video")
        empty.deleteRecursively()
        launch(VideoCopyActivity::class.java).findViewById<View>(R.id.downloadBt).performClick()
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast())
    }
}
