/*
 * Lists the images stored under the DaHui/Photo folder on external storage in a three-column grid
 * and lets the user export them into the system gallery. initData first copies any files passed in
 * as a JSON list into that folder, then walks the folder recursively so the new copies show up in
 * the grid. For non-members, previews and gallery export are limited to the first six grid
 * positions, using the last tapped position kept in cur. Past that limit, the export button routes
 * by build flavor to a support chat, login or VIP screen. A chat-profile callback fills in the
 * nickname and avatar views for that support chat.
 */
package com.mirodex.dr.jjsjqnhf.ui.activity.file

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mirodex.dr.jjsjqnhf.R
import com.mirodex.dr.jjsjqnhf.base.BaseActivity
import com.mirodex.dr.jjsjqnhf.bean.FileInfo
import com.mirodex.dr.jjsjqnhf.bean.UserInfo
import com.mirodex.dr.jjsjqnhf.chat.MyChatActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.VipActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.login.LoginActivity
import com.mirodex.dr.jjsjqnhf.ui.adapter.ImgAdapter
import com.mirodex.dr.jjsjqnhf.utils.APKVersionCodeUtils
import com.mirodex.dr.jjsjqnhf.utils.BooleanUtil
import com.mirodex.dr.jjsjqnhf.utils.FileUtil
import com.mirodex.dr.jjsjqnhf.utils.SaveUtil
import com.mirodex.dr.jjsjqnhf.utils.toast
import com.mirodex.dr.jjsjqnhf.utils.isNotNull
import com.mirodex.dr.jjsjqnhf.utils.click
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.MessageHelper
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_photo.*

import java.io.File

class PhotoCopyActivity() : BaseActivity() {
    /**
     * JSON array of FileInfo taken from the "file" extra; when the extra is absent, nothing is
     * copied.
     */
    private var fileJson: String? = null
    /**
     * Source tag from the "map" extra that picks the analytics label on export; any value other
     * than the four known tags sends the event with an empty map.
     */
    private var mapStr: String? = null
    /**
     * Position of the last tapped item; it starts at 0, so before any tap the export button takes
     * the allowed branch.
     */
    private var cur: Int = 0
    /**
     * Assigned in initData only when the "file" extra is present, and reassigned from the adapter
     * list on export; reading it before either assignment throws.
     */
    private lateinit var imageTypeData: ArrayList<FileInfo>
    /**
     * Filled by collectImages and handed to the adapter; the scan appends, so a second call would
     * add duplicate entries.
     */
    private val imageData = arrayListOf<FileInfo>()
    private var imgAdapter = ImgAdapter()
    /**
     * Starts true and is only ever set to true again in onRequestPermissionsResult.
     */
    private var permissionFlag = true
    /**
     * Request code 0 that onRequestPermissionsResult compares against.
     */
    private var permissionStatus = 0
    /**
     * Serves as both the copy target in setCopy and the root of the image scan.
     */
    private var path: String = Environment.getExternalStorageDirectory().path + "/DaHui/Photo"
    /**
     * Assigned just before use in the long-click handler.
     */
    private lateinit var intents: Intent

    override fun layoutId(): Int {
        return R.layout.activity_photo
    }

    /**
     * Reads the extras, copies any passed files into the folder, then scans the folder and
     * configures the adapter.
     */
    override fun initData() {
        intent?.let {
            mapStr = it.getStringExtra("map")
            fileJson = it.getStringExtra("file")
            fileJson?.let { temp ->
                val fileType = object : TypeToken<ArrayList<FileInfo>>() {}.type
                imageTypeData = Gson().fromJson(temp, fileType)
                // Runs before collectImages so the files just copied are part of the listing.
                setCopy()
            }
        }
        collectImages(File(path))
        imgAdapter.setList(imageData)
        // The adapter also receives the member flag, so it can treat positions past the free limit
        // differently.
        imgAdapter.setBoolean(true)
        imgAdapter.member = SaveUtil.member
    }

    private fun setCopy() {
        for (i in 0..imageTypeData.size - 1) {
            // Each exported file is copied into the DaHui/Photo folder under its own name, and is
            // skipped when BooleanUtil.isFileExists reports it already exists. Kotlin's copyTo
            // does not overwrite and throws if the target exists, so that check keeps repeat
            // exports from failing. A file that can't be copied is skipped.
            val pathcopy = "${path}${File.separator}/${imageTypeData[i].fileName}"
            if (!BooleanUtil.isFileExists(pathcopy)) {
                try {
                    File(imageTypeData[i].filePath).copyTo(File(pathcopy))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun initView() {
        setTop("已导出")
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        // Three columns, so positions 0–5 are the first two rows, which is the range open to
        // non-members.
        imgList.layoutManager = GridLayoutManager(this, 3)
        imgList.adapter = imgAdapter
        downloadBt.visibility = View.GONE
        downloadBt.visibility = View.VISIBLE
        downloadBt.text = "导出到相册"
        tip_photo.visibility = View.INVISIBLE
        imgAdapter.setOnItemClickListener(object : ImgAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {
                cur = pos
            }
        })
        imgAdapter.setLongItemClickListener(object : ImgAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                // Preview gate: for example, pos 5 opens PhotoShowActivity for everyone, while pos
                // 6 opens it only for members; the item travels as JSON under "file".
                if (pos < 6 || SaveUtil.member) {
                    intents = Intent(this@PhotoCopyActivity, PhotoShowActivity::class.java)
                    intents.putExtra("file", Gson().toJson(item))
                    startActivity(intents)
                }
            }
        })
        downloadBt.click {
            // Export is blocked for non-members only when the last tapped position is 6 or more;
            // otherwise every image in the adapter is exported.
            if (cur >= 6 && !SaveUtil.member) {
                // Only two flavor values lead anywhere; for any other flavor, a blocked tap does
                // nothing.
                APKVersionCodeUtils.getFlavor().let { fla ->
                    if (fla == "huawei") {
                        if (SaveUtil.token.isNotNull()) {
                            // If a token is saved but the chat client has never logged in, the tap
                            // does nothing.
                            if (ChatClient.getInstance().isLoggedInBefore) {
                                // The provider is registered before the chat opens, so the chat
                                // screen draws names and avatars through userProfileProvider.
                                UIProvider.getInstance().setUserProfileProvider { context, message, userAvatarView, usernickView ->
                                    userProfileProvider(context, message, userAvatarView, usernickView)
                                }
                                val intent = IntentBuilder(this@PhotoCopyActivity)
                                    .setTargetClass(MyChatActivity::class.java)
                                    .setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                                    .setTitleName("客服").setShowUserNick(true).build()
                                startActivity(intent)
                            }
                        } else {
                            startActivity(Intent(this@PhotoCopyActivity, LoginActivity::class.java))
                        }
                    } else if (fla == "vivo") {
                        startActivity(
                            Intent(this@PhotoCopyActivity, VipActivity::class.java)
                        )
                    }
                }


            } else {
                Log.d(TAG, "initView: +++++++++++++++${imgAdapter.list}")
                // Exports whatever list the adapter currently holds, not the list passed in, and
                // overwrites imageTypeData with it.
                imageTypeData = imgAdapter.list
                if (imageTypeData.size > 0) {
                    val map = HashMap<String, String>()
                    // Maps the source tag to the analytics label; for example, "qqimg" sends the
                    // QQ-photos label.
                    when (mapStr) {
                        "allimg" -> {
                            map["name"] = "所有照片—导出相册"
                        }
                        "img" -> {
                            map["name"] = "相册照片—导出相册"
                        }
                        "qqimg" -> {
                            map["name"] = "QQ照片—导出相册"
                        }
                        "wximg" -> {
                            map["name"] = "微信照片—导出相册"
                        }
                    }
                    MobclickAgent.onEvent(this@PhotoCopyActivity, "img_click", map)
                    for (i in 0..imageTypeData.size - 1) {
                        // A failed insert is caught per file so the remaining images still get
                        // exported. The scan broadcast and the toast follow only a successful
                        // insert.
                        try {
                            // Inserts the file into MediaStore under its file name as the title,
                            // with no description.
                            MediaStore.Images.Media.insertImage(
                                contentResolver,
                                imageTypeData[i].filePath,
                                imageTypeData[i].fileName,
                                null
                            ); //保存图片
                        } catch (e: Exception) {
                            e.printStackTrace();
                            continue
                        }
                        //发送广播，通知刷新图库的显示
                        this.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(File(imageTypeData[i].filePath))
                            )
                        );
                        // One toast per successful file, so exporting three images shows the toast
                        // three times.
                        toast(this@PhotoCopyActivity, "已导出到相册")
                    }
                } else
                    toast(this@PhotoCopyActivity, "请选择图片")
            }
        }
    }

    override fun start() {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionStatus) {
            // The grant is recorded only when the first five results all report granted; otherwise
            // only a log line is written.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
                && grantResults[3] == PackageManager.PERMISSION_GRANTED
                && grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                permissionFlag = true
            } else {
                Log.d(TAG, "onRequestPermissionsResult: +++++++++++++请打开手机相应权限")
            }
        }
    }


    /**
     * Supplies the chat UI with display data: received messages show the agent's name and avatar,
     * and sent messages show the user's saved avatar.
     */
    private fun userProfileProvider(
        context: Context, message: Message, userAvatarView: ImageView?, usernickView: TextView?
    ) {
        if (message.direct() == Message.Direct.RECEIVE) {
            val info = MessageHelper.getAgentInfo(message)
            var account = message.officialAccount
            if (null != usernickView) {
                // The sender id is the fallback nickname; a non-empty agent nickname replaces it.
                usernickView.text = message.from()
                if (info != null && !TextUtils.isEmpty(info.getNickname())) {
                    usernickView.text = info.getNickname()
                }
            }
            if (null != userAvatarView) {
                // The default avatar is set first, then the account image is loaded over it, and
                // the agent avatar (circle-cropped) has the last word.
                userAvatarView.setImageResource(R.drawable.hd_default_avatar)
                if (account != null && !TextUtils.isEmpty(account.getImg())) {
                    var url: String? = account.getImg()
                    if (!TextUtils.isEmpty(url)) {
                        // A value with no "http" prefix gets "http:" prepended, so a
                        // scheme-relative address beginning with two slashes becomes a full http
                        // URL.
                        if (!url!!.startsWith("http")) {
                            url = "http:$url"
                        }
                        Glide.with(context).load(url)
                            .apply(RequestOptions.placeholderOf(R.drawable.hd_default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(userAvatarView);
                    }
                }
                if (info != null && !TextUtils.isEmpty(info.getAvatar())) {
                    var url: String? = info.getAvatar()
                    if (!TextUtils.isEmpty(url)) {
                        if (!url!!.startsWith("http")) {
                            url = "http:$url"
                        }
                        Glide.with(context).load(url).apply(
                            RequestOptions.placeholderOf(R.drawable.hd_default_avatar)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop()
                        ).into(userAvatarView)


                        // Returns once the agent avatar is loaded; nothing else follows for
                        // received messages.
                        return
                    }
                }
            }
        } else {
            // For outgoing messages, the saved user JSON is parsed for the avatar; nothing loads
            // when it is empty, and a null avatar view throws because of the non-null assertion.
            SaveUtil.userBean.let {
                if (!it.isNullOrEmpty()) {
                    val userInfo = Gson().fromJson(SaveUtil.userBean, UserInfo::class.java)
                    Glide.with(context).load(userInfo.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.hd_default_avatar).into(userAvatarView!!);
                }

            }
        }
    }

    /**
     * Recursively walks dirFile and appends a FileInfo to imageData for each file whose name ends
     * in one of the listed image suffixes.
     */
    fun collectImages(dirFile: File) {
        // 检查目录是否存在
        if (dirFile.exists()) {
            // 取得此路径所有文件及目录的名字

            dirFile.listFiles()?.let {
                // 依次查找符合的对象
                for (file in it) {
                    // 如果是目录
                    if (file.isDirectory()) {
                        collectImages(file)
                    } else {
                        // 取得文件名
                        var filenames = file.name
                        // 判断是否以.xxx结尾
                        if (filenames.endsWith(".jpg") || filenames.endsWith(".jpeg") || filenames.endsWith(".bmp")
                            || filenames.endsWith(".gif") || filenames.endsWith(".png") || filenames.endsWith(".icon")
                            || filenames.endsWith(".emf") || filenames.endsWith(".tif") || filenames.endsWith(".wmf")
                        ) {
                            // Joins the directory path and the file name with exactly one
                            // separator; for example, "/a/b" and "c.png" give "/a/b/c.png".
                            if (dirFile.path.endsWith(File.separator)) {
                                val fileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                                imageData.add(fileInfo)
                            } else {
                                val fileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                                imageData.add(fileInfo)
                            }
                        }
                    }
                }
            }
        }
        // Logs the running total, which includes entries from every directory scanned so far.
        Log.d(TAG, "getImages: ++++++++++++++${imageData.size}")

    }
}
