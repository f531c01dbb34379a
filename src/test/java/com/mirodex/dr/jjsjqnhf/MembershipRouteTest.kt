/*
 * Checks where three membership triggers lead: confirming the dialog PlayVideoActivity shows, and
 * exporting after tapping the seventh item in the photo and video copy screens. Under the vivo
 * flavor every case opens VipActivity. Otherwise no token opens LoginActivity, and a token alone
 * opens nothing. A token with a chat login opens MyChatActivity titled 客服, with nicknames shown
 * and a profile provider installed.
 */
package com.mirodex.dr.jjsjqnhf

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.mirodex.dr.jjsjqnhf.chat.MyChatActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.PlayVideoActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.VipActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.file.PhotoCopyActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.file.VideoCopyActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.login.LoginActivity
import com.mirodex.dr.jjsjqnhf.utils.APKVersionCodeUtils
import com.mirodex.dr.jjsjqnhf.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The route to membership, for the flavor this build was made as (.ci/run tests both).
 */
@RunWith(RobolectricTestRunner::class)
class MembershipRouteTest {

    /** Runs the trigger with no token, with a token and a chat login, and with a token alone. */
    private fun checkRoute(trigger: () -> Activity) {
        // Each pair is the stored token and whether the chat client is logged in for that round.
        for ((token, chat) in listOf(null to false, "token" to true, "token" to false)) {
            SaveUtil.token = token
            if (chat) ChatClient.getInstance().login("visitor", "secret") else ChatClient.getInstance().logout()
            // Cleared each round, so the later assertNotNull proves the route itself installed a
            // provider.
            UIProvider.getInstance().userProfileProvider = null
            val next = trigger().next()
            when {
                // Checked before the token, since under vivo neither token nor chat state changes
                // the target.
                APKVersionCodeUtils.getFlavor() == "vivo" -> assertEquals(VipActivity::class.java.name, next!!.component!!.className)
                token == null -> assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
                chat -> {
                    assertEquals(MyChatActivity::class.java.name, next!!.component!!.className)
                    assertEquals("客服", next.getStringExtra(IntentBuilder.EXTRA_TITLE_NAME))
                    assertTrue(next.getBooleanExtra(IntentBuilder.EXTRA_SHOW_USER_NICK, false))
                    assertNotNull(UIProvider.getInstance().userProfileProvider)
                }
                else -> assertNull(next)
            }
        }
    }

    @Test
    fun previewDialogConfirm() = checkRoute {
        // The token is forced to "token" while the player opens and idles for 3000 ms. It is then
        // set back to the round's value before the positive button is clicked, so only the confirm
        // step sees the round's token.
        val token = SaveUtil.token
        SaveUtil.token = "token"
        val activity = launch(PlayVideoActivity::class.java, "url" to "/sdcard/clip.mp4")
        idleFor(3000)
        SaveUtil.token = token
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleFor(0)
        activity
    }

    @Test
    fun photoExportOfALaterItem() {
        // Seven files make item(6) the seventh, one past the first six a non-member may preview.
        mediaFiles("DaHui/Photo", "1.jpg", "2.jpg", "3.png", "4.png", "5.gif", "6.bmp", "7.jpeg")
        checkRoute { exportAfterTap(launch(PhotoCopyActivity::class.java)) }
    }

    @Test
    fun videoExportOfALaterItem() {
        mediaFiles("DaHui/Video", "1.mp4", "2.mp4", "3.avi", "4.mov", "5.mkv", "6.flv", "7.m4v")
        checkRoute { exportAfterTap(launch(VideoCopyActivity::class.java)) }
    }

    private fun exportAfterTap(activity: Activity): Activity {
        // Waits until all seven files are listed, so item(6) exists before the tap.
        activity.awaitListed(7)
        activity.item(6).performClick()
        activity.findViewById<View>(R.id.downloadBt).performClick()
        return activity
    }
}
