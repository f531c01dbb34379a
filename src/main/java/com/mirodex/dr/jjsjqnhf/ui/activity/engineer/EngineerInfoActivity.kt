/*
 * Displays one engineer's profile, which Gson decodes from a JSON "info" intent extra into
 * engineerInfo, and lets the user copy the engineer's mobile number to the clipboard. Every
 * profile field and both phone helpers read the lateinit engineerInfo, so the extra must arrive
 * before initView runs. onActivityResult reacts to two request codes: 2 places a phone call, and 1
 * posts the phone, QQ and message fields to the engineer endpoint with a bearer token. On success,
 * and only if the support chat client has logged in before, it sets how message avatars are drawn,
 * sends a booking text and opens the chat screen.
 */
package com.mirodex.dr.jjsjqnhf.ui.activity.engineer

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mirodex.dr.jjsjqnhf.R
import com.mirodex.dr.jjsjqnhf.base.BaseActivity
import com.mirodex.dr.jjsjqnhf.bean.EngineerInfo
import com.mirodex.dr.jjsjqnhf.bean.UserInfo
import com.mirodex.dr.jjsjqnhf.chat.MyChatActivity
import com.mirodex.dr.jjsjqnhf.constant.ApiConfig
import com.mirodex.dr.jjsjqnhf.utils.OkHttpUtils
import com.mirodex.dr.jjsjqnhf.utils.SaveUtil
import com.mirodex.dr.jjsjqnhf.utils.toast
import com.mirodex.dr.jjsjqnhf.utils.click
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.MessageHelper
import com.makeramen.roundedimageview.RoundedImageView
import org.json.JSONObject

class EngineerInfoActivity : BaseActivity() {


    /**
     * Set only in initView from the "info" extra; reading it earlier, or when the extra is absent,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var engineerInfo: EngineerInfo

    private var userBean: UserInfo? = null

    companion object {
        var num: Int = 0
    }

    override fun layoutId(): Int {
        return R.layout.activity_engineers_info
    }

    override fun start() {
    }

    override fun initData() {

    }

    /**
     * Calls at once when CALL_PHONE is already granted; otherwise it asks for the permission with
     * request code 2, the same code that onActivityResult uses to place the call.
     */
    private fun requestPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CALL_PHONE),
                2
            )
        } else {

            callPhone()

        }
    }

    /**
     * Puts engineerInfo.mobile on the clipboard as a plain-text clip, replacing what it held
     * before, then confirms with a toast.
     */
    private fun copy() {
        val content = engineerInfo.mobile
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("Label", content)
        cm.setPrimaryClip(mClipData)

        toast(this, "复制成功")

    }

    /**
     * ACTION_CALL dials directly and needs CALL_PHONE granted, or startActivity throws
     * SecurityException; the number is appended unescaped, so mobile 12345 gives tel:12345.
     */
    private fun callPhone() {
        val mIntent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:" + engineerInfo.mobile)
        mIntent.data = data
        startActivity(mIntent)
    }

    override fun initView() {

        // Toolbar styling runs only when an intent exists; the profile fields below always read
        // engineerInfo.
        intent?.let {
            // If the extra is missing, engineerInfo stays unset and the setTop call below throws.
            val string = it.getStringExtra("info")
            if (string != null) {
                engineerInfo = Gson().fromJson(
                    string,
                    EngineerInfo::class.java
                )
            }

            setTop(engineerInfo.name)

            // Inside these let blocks, it is the view and shadows the intent, while this still
            // refers to the activity.
            findViewById<ImageButton>(R.id.toolbar_left_image_back)?.let {
                it.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back2))
            }

            findViewById<Toolbar>(R.id.toolbar)?.let {
                it.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            }

            findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this, R.color.colorBlack))


        }

        // DiskCacheStrategy.ALL caches both the downloaded source and the resized image; the
        // default avatar shows while the image loads and if it fails to load.
        Glide.with(this).load(engineerInfo.avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.hd_default_avatar)
            .into(findViewById<RoundedImageView>(R.id.engineers_info_avatar))

        findViewById<TextView>(R.id.engineers_info_name).text = engineerInfo.name

        findViewById<TextView>(R.id.engineers_info_level).text = engineerInfo.position

        // Both labels get a Chinese caption in front of the raw value, so a score of 4.9 shows as
        // 满意度：4.9.
        findViewById<TextView>(R.id.engineers_info_content).text = "擅长：${engineerInfo.major}"

        findViewById<TextView>(R.id.engineers_info_satisfaction).text = "满意度：${engineerInfo.score}"

        findViewById<TextView>(R.id.engineers_info_content2).text = engineerInfo.serviceDescription

        // This button only copies the number; it does not place a call.
        findViewById<TextView>(R.id.engineers_info_btn).click {
            copy()
        }

    }

    /**
     * Each request code has its own check, so a result runs only the branch for its code and any
     * other code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Code 2 matches the code that requestPermission sends; callPhone runs whatever resultCode
        // says.
        if (requestCode == 2) {
            callPhone()
        }

        if (requestCode == 1) {
            // With no stored token, nothing is sent and no loading indicator appears.
            if (!SaveUtil.getToken().isNullOrEmpty()) {

                showLoading()

                // The body holds token, mobile, qq and content, and each input is trimmed, so "
                // 123 " is sent as "123".
                val jsonObject = JSONObject()
                jsonObject.put("token", SaveUtil.getToken())
                jsonObject.put("mobile", findViewById<EditText>(R.id.engineers_info_phone).text.toString().trim())
                jsonObject.put("qq", findViewById<EditText>(R.id.engineers_info_qq).text.toString().trim())
                jsonObject.put("content", findViewById<EditText>(R.id.engineers_info_content1).text.toString().trim())

                // The same token also goes in the Authorization header as "Bearer <token>", so the
                // server gets it twice.
                val token = SaveUtil.getToken()
                val headMap = HashMap<String, String>()
                headMap["Authorization"] = "Bearer $token"

                OkHttpUtils.getInstance().postJson(
                    ApiConfig.engineerIndex,
                    jsonObject.toString(),
                    headMap,
                    object : OkHttpUtils.HttpCallBack {
                        // The response data is not read; if the chat client has not logged in
                        // before, success only hides the loading indicator.
                        override fun onSuccess(data: JSONObject) {
                            hideLoading();
                            if (ChatClient.getInstance().isLoggedInBefore()) { // 登录过客服账号时才进入会话页面

                                // 收到的消息显示客服昵称和头像，自己发的消息显示用户头像
                                UIProvider.getInstance().setUserProfileProvider { context, message, userAvatarView, usernickView ->
                                    if (message.direct() == Message.Direct.RECEIVE) {
                                        // Agent info and the official-account object both come
                                        // from the incoming message and may be null; each is
                                        // checked before use.
                                        val info = MessageHelper.getAgentInfo(message)
                                        val robot = message.officialAccount
                                        var nickname: String?
                                        var avatar: String?
                                        if (usernickView != null) {
                                            // The sender id is the fallback nickname and is
                                            // replaced when the agent has a non-empty nickname.
                                            nickname = message.from()
                                            usernickView.text = nickname
                                            if (info != null && !TextUtils.isEmpty(info.nickname)) {
                                                nickname = info.nickname
                                                usernickView.text = nickname
                                            }
                                        }
                                        if (userAvatarView != null) {
                                            // The default avatar is set first. The robot image and
                                            // then the agent avatar may each start a Glide load;
                                            // when both exist, the later circle-cropped agent load
                                            // targets the same view and replaces the first.
                                            userAvatarView.setImageResource(R.drawable.hd_default_avatar)
                                            if (robot != null && !TextUtils.isEmpty(robot.img)) {
                                                avatar = robot.img
                                                if (!TextUtils.isEmpty(avatar)) {
                                                    // Values that do not start with http get "http:" in
                                                    // front, so a scheme-relative path starting with //
                                                    // gains a scheme; an https value starts with http
                                                    // and is left unchanged.
                                                    if (!avatar!!.startsWith("http")) {
                                                        avatar = "http:$avatar"
                                                    }
                                                    Glide.with(context).load(avatar)
                                                            .apply(
                                                                    RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                            ).into(userAvatarView)
                                                }
                                            }
                                            if (info != null && !TextUtils.isEmpty(info.avatar)) {
                                                avatar = info.avatar
                                                if (!TextUtils.isEmpty(avatar)) {
                                                    if (!avatar!!.startsWith("http")) {
                                                        avatar = "http:$avatar"
                                                    }
                                                    Glide.with(context).load(avatar)
                                                            .apply(
                                                                    RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                                                            .diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop()
                                                            )
                                                            .into(userAvatarView)
                                                }
                                            }
                                        }
                                    } else {
                                        // Outgoing messages show the saved user's avatar, parsed
                                        // from the stored JSON on every provider call; with no
                                        // saved user, the avatar view is left untouched.
                                        if (!SaveUtil.getUserBean().isNullOrEmpty()) {
                                            val bean = Gson().fromJson(SaveUtil.getUserBean(), UserInfo::class.java)
                                            Glide.with(context).load(bean.avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .placeholder(R.drawable.hd_default_avatar)
                                                .into(userAvatarView)
                                        }
                                    }
                                }

                                // build() yields an Intent for MyChatActivity that shows the
                                // engineer's position as the title and displays nicknames.
                                val builder = IntentBuilder(this@EngineerInfoActivity)
                                    .setTargetClass(MyChatActivity::class.java)
                                    .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER").setTitleName(engineerInfo.position)
                                    .setShowUserNick(true)
                                    .build()
                                // The booking text is 预约 followed by the engineer's position, and
                                // it is sent before the chat screen starts.
                                ChatClient.getInstance().chatManager().sendMessage(
                                    Message.createTxtSendMessage(
                                        "预约${engineerInfo.position}",
                                        "YOUR_SERVICE_IM_NUMBER"
                                    )
                                )
                                startActivity(builder)
                            }
                        }

                        // Failure hides loading and shows the error; no chat opens.
                        override fun onError(message: String?) {
                            hideLoading()
                            message?.let { toast(this@EngineerInfoActivity, it) }
                        }
                    })
            }

        }
    }

}
