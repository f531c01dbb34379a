/*
 * Checks that MyChatActivity shows only the requested service number's messages and lets the
 * installed profile provider set the nickname and avatar.
 */
package com.mirodex.dr.jjsjqnhf

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.mirodex.dr.jjsjqnhf.chat.MyChatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyChatActivityTest {

    @Test
    fun showsTheServiceNumbersConversationThroughTheProvider() {
        ChatClient.getInstance().login("visitor", "secret")
        ChatClient.getInstance().chatManager().sendMessage(Message.createTxtSendMessage("你好", "service-4"))
        // A message to another service number must not appear, hence exactly one row.
        ChatClient.getInstance().chatManager().sendMessage(Message.createTxtSendMessage("其他", "service-other"))
        // The provider replaces the sender id, here the logged-in visitor, with a prefixed
        // nickname and a fixed avatar resource.
        UIProvider.getInstance().setUserProfileProvider { _, message, avatar, nick ->
            nick.text = "昵称 " + message.from()
            avatar.setImageResource(R.drawable.hd_default_avatar)
        }
        // Built with IntentBuilder, so the extras use the keys MyChatActivity reads for the title,
        // service number and nick flag.
        val intent = IntentBuilder(RuntimeEnvironment.getApplication()).setTargetClass(MyChatActivity::class.java)
            .setServiceIMNumber("service-4").setTitleName("客服").setShowUserNick(true).build()
        val activity = Robolectric.buildActivity(MyChatActivity::class.java, intent).setup().get()

        assertEquals("客服", activity.text(R.id.toolbar_title))
        val rows = activity.findViewById<LinearLayout>(R.id.chat_list)
        assertEquals(1, rows.childCount)
        val row = rows.getChildAt(0)
        assertEquals("你好", activity.text(R.id.chat_content))
        assertEquals("昵称 visitor", activity.text(R.id.chat_nick))
        // setShowUserNick(true) keeps the nick view visible.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.chat_nick).visibility)
        val avatar = row.findViewById<ImageView>(R.id.chat_avatar)
        assertEquals(R.drawable.hd_default_avatar, shadowOf(avatar.drawable).createdFromResId)
    }
}
