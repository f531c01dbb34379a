/*
 * Plays a video whose address arrives as the "url" intent extra and, for a logged-in user whose
 * membership flag is false, stops playback after a three-second delay and offers membership in a
 * dialog. initData stores the extra in url, and initView passes it to the JzvdStd player. Both
 * onResume and a tap on the lin view post message 1 to the handler, which stops all videos, shows
 * lin and opens the dialog. The dialog's confirm button branches on the build flavor: one flavor
 * opens VipActivity, another opens a customer-service chat, or LoginActivity when there is no
 * token, and any other flavor only closes the dialog. onPause releases all videos, and onDestroy
 * drops any pending handler messages.
 */
package com.mirodex.dr.jjsjqnhf.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mirodex.dr.jjsjqnhf.R
import com.mirodex.dr.jjsjqnhf.base.BaseActivity
import com.mirodex.dr.jjsjqnhf.bean.UserInfo
import com.mirodex.dr.jjsjqnhf.chat.MyChatActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.login.LoginActivity
import com.mirodex.dr.jjsjqnhf.utils.APKVersionCodeUtils
import com.mirodex.dr.jjsjqnhf.utils.SaveUtil
import com.mirodex.dr.jjsjqnhf.utils.click
import com.mirodex.dr.jjsjqnhf.utils.isNotNull
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.OfficialAccount
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.AgentInfo
import com.hyphenate.helpdesk.model.MessageHelper
import com.mumu.dialog.MMAlertDialog

class PlayVideoActivity : BaseActivity() {
    /**
     * Starts empty, and initData replaces it with the extra or with "" when the extra is absent,
     * so the player always receives a non-null string.
     */
    var url = ""

    override fun layoutId(): Int {
        return R.layout.activity_play_video
    }

    override fun initData() {
        url = intent.getStringExtra("url") ?: ""
    }

    override fun initView() {
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }

        // The second argument is the player title, left empty, and url must already be filled by
        // initData for this call to get the real address.
        findViewById<JzvdStd>(R.id.jz_video).setUp(url, "")
        findViewById<JzvdStd>(R.id.jz_video).startVideo()
        // For a logged-in non-member, each tap queues a separate message 1, so the dialog appears
        // again three seconds later. Members, and users without a token, get no reaction from the
        // tap.
        findViewById<LinearLayout>(R.id.lin).click {
            Log.d(TAG, "initView: +++++++++++++++1")
            if (SaveUtil.token.isNotNull()) {
                if (SaveUtil.member == false) {                //不是会员
                    val msgs = Message()
                    msgs.what = 1
                    handler.sendMessageDelayed(msgs, 3000)

                }
            }
        }
    }


    override fun start() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, including coming back from VipActivity or
        // LoginActivity. A non-member resuming at time t has playback stopped at t+3 s. A member
        // has lin hidden. Without a token nothing is scheduled and the video keeps playing.
        if (SaveUtil.token.isNotNull()) {
            Log.d(TAG, "initView: +++++++++++++++" + SaveUtil.member)
            if (SaveUtil.member == false) {
                Log.d(TAG, "initView: +++++++++++++++" + SaveUtil.member)
                val msgs = Message()
                msgs.what = 1
                handler.sendMessageDelayed(msgs, 3000)
            } else {
                findViewById<LinearLayout>(R.id.lin).visibility = View.GONE
            }
        }
    }

    override fun onBackPressed() {
        // backPress returns true when the player handled the key itself, for example by leaving
        // fullscreen. In that case the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a still-queued message 1 so the handler cannot stop videos, touch lin or show a
        // dialog after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // Playback also ends whenever the screen leaves the foreground, such as when the dialog
        // opens VipActivity. It is not resumed automatically on return.
        Jzvd.releaseAllVideos()
    }

    /**
     * This handler is bound to the thread that constructs the activity and reacts only to what ==
     * 1. Any other message is passed to the base class and otherwise ignored.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // Playback is stopped before the dialog appears so the video does not keep running
                // behind it.
                Jzvd.releaseAllVideos() //停止播放
                findViewById<LinearLayout>(R.id.lin).visibility = View.VISIBLE
                // The arguments are the title, the message, the cancel label, the confirm label
                // and a flag, followed by one listener per button. The cancel listener only
                // dismisses the dialog.
                MMAlertDialog.showDialog(
                    this@PlayVideoActivity,
                    "提示",
                    "您暂时只能查看3秒视频\n是否前往充值会员",
                    "取消", "确定", false,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    },
                    DialogInterface.OnClickListener { dialog, which ->
                        when (APKVersionCodeUtils.getFlavor()) {
                            "vivo" -> {
                                // In this flavor, confirming goes straight to the membership
                                // purchase screen.
                                val intent = Intent(this@PlayVideoActivity, VipActivity::class.java)
                                this@PlayVideoActivity.startActivity(intent)
                            }
                            "huawei" -> {
                                if (SaveUtil.token.isNotNull()) {
                                    // Checks whether the chat client already has a session from an
                                    // earlier login. When it is false, nothing is opened and the
                                    // dialog only closes.
                                    val isLogin: Boolean = ChatClient.getInstance().isLoggedInBefore()
                                    if (isLogin) {
                                        //设置用户
                                        UIProvider.getInstance()
                                            .setUserProfileProvider { context, message, userAvatarView, usernickView ->
                                                //根据需求展示头像、昵称等信息
                                                if (message.direct() === com.hyphenate.chat.Message.Direct.RECEIVE) {
                                                    // This callback runs for each chat message shown.
                                                    // For incoming messages it fills the nickname and
                                                    // avatar from the agent or official-account data.
                                                    // For outgoing messages it shows the user's own
                                                    // avatar from the stored profile JSON.
                                                    val agentInfo: AgentInfo? =
                                                        MessageHelper.getAgentInfo(message)
                                                    val officialAccount: OfficialAccount? =
                                                        message.officialAccount
                                                    if (usernickView != null) {
                                                        // The nickname defaults to the sender id and is
                                                        // replaced by the agent nickname only when that
                                                        // nickname is non-empty.
                                                        usernickView.text = message.from()
                                                        if (agentInfo != null && !TextUtils.isEmpty(
                                                                agentInfo
                                                                    .nickname
                                                            )
                                                        ) {
                                                            usernickView.text = agentInfo.nickname
                                                        }
                                                    }
                                                    if (userAvatarView != null) {
                                                        // The avatar starts as the default drawable. It is
                                                        // then loaded from the official-account image, and
                                                        // after that from the agent avatar. Both loads
                                                        // target the same view, so when both values exist,
                                                        // Glide's later request for the agent avatar
                                                        // replaces the earlier one.
                                                        userAvatarView
                                                            .setImageResource(R.drawable.hd_default_avatar)
                                                        if (officialAccount != null && !TextUtils.isEmpty(
                                                                officialAccount.img
                                                            )
                                                        ) {
                                                            var url: String = officialAccount.img
                                                            if (!TextUtils.isEmpty(url)) {
                                                                // A value lacking a scheme, such as one starting
                                                                // with "//", gets "http:" prepended so Glide
                                                                // receives a complete address.
                                                                if (!url.startsWith("http")) {
                                                                    url = "http:$url"
                                                                }
                                                                Glide.with(context).load(url)
                                                                    .apply(
                                                                        RequestOptions.placeholderOf(
                                                                            R.drawable.hd_default_avatar
                                                                        ).diskCacheStrategy(
                                                                            DiskCacheStrategy.ALL
                                                                        )
                                                                    )
                                                                    .into(userAvatarView)
                                                            }
                                                        }
                                                        if (agentInfo != null && !TextUtils.isEmpty(
                                                                agentInfo
                                                                    .avatar
                                                            )
                                                        ) {
                                                            var strUrl: String = agentInfo.avatar
                                                            if (!TextUtils.isEmpty(strUrl)) {
                                                                if (!strUrl.startsWith("http")) {
                                                                    strUrl = "http:$strUrl"
                                                                }
                                                                // Unlike the official-account image, the agent
                                                                // avatar is cropped to a circle.
                                                                Glide.with(context)
                                                                    .load(strUrl)
                                                                    .apply(
                                                                        RequestOptions
                                                                            .placeholderOf(
                                                                                R.drawable.hd_default_avatar
                                                                            )
                                                                            .diskCacheStrategy(
                                                                                DiskCacheStrategy.ALL
                                                                            )
                                                                            .circleCrop()
                                                                    )
                                                                    .into(userAvatarView)
                                                                return@setUserProfileProvider
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // The stored profile JSON is parsed with Gson on
                                                    // each call. When it is empty, the avatar view is
                                                    // left as it was.
                                                    if (!SaveUtil.userBean.isNullOrEmpty()) {
                                                        val userInfo = Gson().fromJson(
                                                            SaveUtil.userBean,
                                                            UserInfo::class.java
                                                        )
                                                        Glide.with(context).load(userInfo.getAvatar())
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                            .placeholder(R.drawable.hd_default_avatar)
                                                            .into(userAvatarView)
                                                    }
                                                }
                                            }
                                        // Builds the launch intent for MyChatActivity with the
                                        // service number, a "客服" title and user nicknames shown.
                                        val intent: Intent =
                                            IntentBuilder(this@PlayVideoActivity)
                                                .setTargetClass(MyChatActivity::class.java)
                                                .setServiceIMNumber("YOUR_IM_SERVICE_NUMBER")
                                                .setTitleName("客服")
                                                .setShowUserNick(true)
                                                .build()
                                        this@PlayVideoActivity.startActivity(intent)
                                    }
                                } else  //先登录
                                {
                                    // Without a token the user is sent to log in first. On return,
                                    // onResume re-runs the membership check.
                                    this@PlayVideoActivity.startActivity(
                                        Intent(
                                            this@PlayVideoActivity,
                                            LoginActivity::class.java
                                        )
                                    )
                                }
                            }
                        }
                        // This runs for every flavor, including those with no case, so the confirm
                        // button always closes the dialog.
                        dialog.dismiss()
                    })
            }
        }
    }
}
