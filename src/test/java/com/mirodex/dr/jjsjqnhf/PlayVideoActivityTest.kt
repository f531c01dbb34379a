/*
 * Robolectric tests for the video screen. It hands the "url" extra to a JZVD player that becomes
 * the current player. Back presses leave fullscreen before they close the screen. A signed-in
 * non-member gets a three-second preview, after which the player is released and a prompt appears.
 * The tests set the static SaveUtil token and member flags before each launch, and the screen's
 * gating follows those values.
 */
package com.mirodex.dr.jjsjqnhf

import android.app.AlertDialog
import android.view.View
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.mirodex.dr.jjsjqnhf.ui.activity.PlayVideoActivity
import com.mirodex.dr.jjsjqnhf.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PlayVideoActivityTest {
    /**
     * Nothing is written to this path: the tests only check that the player receives it and starts
     * preparing.
     */
    private val url = "/sdcard/DaHui/Video/clip.mp4"

    @Test
    fun playsTheUrlAndBackGoesToThePlayerFirst() {
        val activity = launch(PlayVideoActivity::class.java, "url" to url)
        val player = activity.findViewById<JzvdStd>(R.id.jz_video)
        assertEquals(url, player.jzDataSource.currentUrl)
        assertSame(player, Jzvd.CURRENT_JZVD)
        assertEquals(Jzvd.STATE_PREPARING, player.state)

        // In fullscreen, the first back press goes to the player and only drops it to the normal
        // screen; the second one, with the screen already normal, finishes the activity.
        player.gotoScreenFullscreen()
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        // A fresh screen is used because the first one is already finishing.
        val other = launch(PlayVideoActivity::class.java, "url" to url)
        other.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun nonMemberPreviewStopsAfterThreeSecondsAndOnEachOverlayTap() {
        SaveUtil.token = "token"
        val activity = launch(PlayVideoActivity::class.java, "url" to url)
        val lin = activity.findViewById<View>(R.id.lin)
        // Hidden by hand so the test can see the overlay come back when the preview stops.
        lin.visibility = View.GONE
        // At 2900 ms there is no prompt yet and the player is still current; the next 100 ms reach
        // the 3000 ms limit.
        idleFor(2900)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertSame(activity.findViewById(R.id.jz_video), Jzvd.CURRENT_JZVD)

        idleFor(100)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("提示", shadowOf(dialog).title)
        assertTrue(shadowOf(dialog).message.startsWith("您暂时只能查看3秒视频"))
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        // A null current player means playback was released, not just paused.
        assertNull(Jzvd.CURRENT_JZVD)
        assertEquals(View.VISIBLE, lin.visibility)

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Lets the posted dismissal run before checking it.
        idleFor(0)
        assertFalse(dialog.isShowing)
        // Clears the recorded dialogs so the next check sees only a new prompt.
        ShadowAlertDialog.reset()
        // Tapping the overlay restarts the preview, and 3000 ms later the prompt shows again.
        lin.performClick()
        idleFor(3000)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun memberOrNoTokenIsNeverStopped() {
        SaveUtil.token = "token"
        SaveUtil.member = true
        val member = launch(PlayVideoActivity::class.java, "url" to url)
        assertEquals(View.GONE, member.findViewById<View>(R.id.lin).visibility)
        idleFor(3000)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // With no token the user counts as a guest: a tap on the overlay starts no timed stop, and
        // the player stays current.
        SaveUtil.token = null
        SaveUtil.member = false
        val guest = launch(PlayVideoActivity::class.java, "url" to url)
        guest.findViewById<View>(R.id.lin).performClick()
        idleFor(3000)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertSame(guest.findViewById(R.id.jz_video), Jzvd.CURRENT_JZVD)
    }
}
