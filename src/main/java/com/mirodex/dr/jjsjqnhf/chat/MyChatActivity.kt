/*
 * Fills the chat screen once, in initView, from the intent extras that IntentBuilder sets. The
 * title goes to the toolbar, and each message of the service number's conversation becomes an
 * item_chat row appended to chat_list, in the order the conversation yields them. Rows are built
 * only at creation, so messages that arrive later are not shown.
 */
package com.mirodex.dr.jjsjqnhf.chat

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mirodex.dr.jjsjqnhf.R
import com.mirodex.dr.jjsjqnhf.base.BaseActivity
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder

/**
 * The customer-service chat: the service number's conversation, a row a message, with nickname and
 * avatar set through the provider handed to UIProvider.
 */
class MyChatActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_chat
    }

    override fun initData() {
    }

    override fun initView() {
        setTop(intent.getStringExtra(IntentBuilder.EXTRA_TITLE_NAME))
        val showNick = intent.getBooleanExtra(IntentBuilder.EXTRA_SHOW_USER_NICK, false)
        val serviceNumber = intent.getStringExtra(IntentBuilder.EXTRA_SERVICE_IM_NUMBER)
        val chatList = findViewById<LinearLayout>(R.id.chat_list)
        for (message in ChatClient.getInstance().chatManager().getConversation(serviceNumber)) {
            // Inflating against chat_list without attaching gives the row that container's layout
            // params; addView below attaches it once.
            val row = layoutInflater.inflate(R.layout.item_chat, chatList, false)
            val nick = row.findViewById<TextView>(R.id.chat_nick)
            // The nick view gets the sender id even when hidden, so the provider receives a filled
            // view either way.
            nick.visibility = if (showNick) View.VISIBLE else View.GONE
            nick.text = message.from()
            row.findViewById<TextView>(R.id.chat_content).text = message.text
            // Runs after the defaults are set, so a provider can replace the sender id and the
            // layout's avatar. With no provider installed, the null check skips it and the
            // defaults stay.
            UIProvider.getInstance().userProfileProvider
                ?.setNickAndAvatar(this, message, row.findViewById<ImageView>(R.id.chat_avatar), nick)
            chatList.addView(row)
        }
    }

    override fun start() {
    }
}
