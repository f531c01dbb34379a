/*
 * Robolectric tests for the engineer profile screen, started with the engineer as JSON in the info
 * extra. Each test runs against a fresh AppServer that records booking posts, with BASE_URL
 * pointed at it, a stored token and a chat login. They cover the profile display, copying the
 * mobile, dialing on result code 2, and booking on result code 1. Booking must post the form with
 * the token and open the chat, or open nothing when the form is refused or no token is stored.
 */
package com.mirodex.dr.jjsjqnhf

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.mirodex.dr.jjsjqnhf.chat.MyChatActivity
import com.mirodex.dr.jjsjqnhf.constant.ApiConfig
import com.mirodex.dr.jjsjqnhf.ui.activity.engineer.EngineerInfoActivity
import com.mirodex.dr.jjsjqnhf.utils.SaveUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.AppServer

@RunWith(RobolectricTestRunner::class)
class EngineerInfoActivityTest {
    /**
     * score is a JSON number here, yet the screen is expected to show 满意度：98.
     */
    private val info = """{"name":"王工","mobile":"13800000000","avatar":"","position":"高级工程师",
        "major":"数据恢复","score":98,"serviceDescription":"十年经验"}"""
    private lateinit var server: AppServer

    @Before
    fun startServer() {
        server = AppServer(0)
        // Port 0 lets the server take any free port; pointing BASE_URL at it sends engineerIndex
        // requests there instead of to the build's address.
        ApiConfig.BASE_URL = "http://127.0.0.1:${server.port()}/"
        SaveUtil.token = "token-1"
        ChatClient.getInstance().login("visitor", "secret")
    }

    /**
     * Stops the server after every test so each test starts with an empty booking record.
     */
    @After
    fun stopServer() = server.stop()

    private fun engineer() = launch(EngineerInfoActivity::class.java, "info" to info)

    /** Fills the form and delivers the host's result for request 1; a loading shown must hide again. */
    private fun book(mobile: String): Activity {
        val activity = engineer()
        // The spaces around the number must be trimmed: the booking test expects the post to carry
        // 13900000000 without them.
        activity.findViewById<EditText>(R.id.engineers_info_phone).setText(" $mobile ")
        activity.findViewById<EditText>(R.id.engineers_info_qq).setText("10001")
        activity.findViewById<EditText>(R.id.engineers_info_content1).setText("硬盘恢复")
        // Result code 1 with RESULT_OK is what starts the booking.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null)
        // A loading dialog, if shown, must still be up right after the result and must then close
        // once the server answers; with no dialog the check is skipped.
        ShadowDialog.getLatestDialog()?.let { loading ->
            assertTrue(loading.isShowing)
            waitFor { !loading.isShowing }
        }
        return activity
    }

    @Test
    fun showsTheProfileAndCopiesTheMobile() {
        val activity = engineer()
        assertEquals("王工", activity.text(R.id.toolbar_title))
        assertEquals("王工", activity.text(R.id.engineers_info_name))
        assertEquals("高级工程师", activity.text(R.id.engineers_info_level))
        assertEquals("擅长：数据恢复", activity.text(R.id.engineers_info_content))
        assertEquals("满意度：98", activity.text(R.id.engineers_info_satisfaction))
        assertEquals("十年经验", activity.text(R.id.engineers_info_content2))
        // A drawable is expected even though avatar is empty.
        assertNotNull(activity.findViewById<ImageView>(R.id.engineers_info_avatar).drawable)

        // The button must put the mobile on the clipboard and toast 复制成功.
        activity.findViewById<View>(R.id.engineers_info_btn).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("13800000000", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun callResultDialsTheMobile() {
        val activity = engineer()
        // Result code 2 must start an ACTION_CALL intent for tel: plus the engineer's mobile.
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, null)
        val call = activity.next()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:13800000000", call.data.toString())
    }

    @Test
    fun bookingPostsTheFormWithTheTokenAndOpensTheChat() {
        val activity = book("13900000000")
        // single fails unless exactly one booking reached the server.
        val booking = server.bookings.single()
        assertEquals("token-1", booking.get("token").asString)
        assertEquals("13900000000", booking.get("mobile").asString)
        assertEquals("10001", booking.get("qq").asString)
        assertEquals("硬盘恢复", booking.get("content").asString)
        val chat = activity.next()!!
        assertEquals(MyChatActivity::class.java.name, chat.component!!.className)
        // The chat is titled with the engineer's position, not the name, and the service
        // conversation must end with 预约 followed by that position.
        assertEquals("高级工程师", chat.getStringExtra(IntentBuilder.EXTRA_TITLE_NAME))
        val conversation = ChatClient.getInstance().chatManager()
            .getConversation(chat.getStringExtra(IntentBuilder.EXTRA_SERVICE_IM_NUMBER))
        assertEquals("预约高级工程师", conversation.last().text)
    }

    @Test
    fun refusedOrTokenlessBookingOpensNothing() {
        // An empty mobile posts nothing and starts nothing.
        val refused = book("")
        assertTrue(server.bookings.isEmpty())
        assertNull(refused.next())

        SaveUtil.token = null
        // Clears the first booking's dialog, so a null latest dialog proves the tokenless attempt
        // showed no loading.
        ShadowDialog.reset()
        val tokenless = book("13900000000")
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(tokenless.next())
    }
}
