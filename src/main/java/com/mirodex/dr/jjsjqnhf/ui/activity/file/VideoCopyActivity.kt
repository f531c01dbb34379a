/*
 * Copies incoming video files into a folder under external storage, lists every video found there
 * in a three-column grid, and exports the listed videos to the device album. initData parses the
 * JSON list from the "file" extra, then runs setCopy and collectVideos on a worker thread and
 * hands videoData to imgAdapter. A tap stores its position in cur. The export button reads cur and
 * SaveUtil.member to choose between exporting and sending the user to support chat, login or
 * VipActivity, depending on the build flavor. A long press plays a video, under the same position
 * limit.
 */
package com.mirodex.dr.jjsjqnhf.ui.activity.file

import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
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
import com.mirodex.dr.jjsjqnhf.ui.activity.PlayVideoActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.VipActivity
import com.mirodex.dr.jjsjqnhf.ui.activity.login.LoginActivity
import com.mirodex.dr.jjsjqnhf.ui.adapter.ImgAdapter
import com.mirodex.dr.jjsjqnhf.utils.APKVersionCodeUtils
import com.mirodex.dr.jjsjqnhf.utils.BooleanUtil
import com.mirodex.dr.jjsjqnhf.utils.FileUtil
import com.mirodex.dr.jjsjqnhf.utils.SaveUtil
import com.mirodex.dr.jjsjqnhf.utils.click
import com.mirodex.dr.jjsjqnhf.utils.isNotNull
import com.mirodex.dr.jjsjqnhf.utils.toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.hyphenate.helpdesk.model.MessageHelper
import kotlinx.android.synthetic.main.activity_video.*
import java.io.File

/**
 *文件描述 视频导出
 */
class VideoCopyActivity : BaseActivity() {
    /**
     * Set from the "file" extra in initData and read by setCopy. The export button reassigns it to
     * the adapter's list, which also sets it when no extra came in.
     */
    private lateinit var videoTypeData: ArrayList<FileInfo>
    private var intents: Intent? = null
    private var fileJson: String? = null
    /**
     * Collects every video found by collectVideos, and it is the list handed to imgAdapter.
     * Entries are only ever appended.
     */
    private val videoData = ArrayList<FileInfo>()
    private var imgAdapter: ImgAdapter = ImgAdapter()
    private var permissionFlag: Boolean = true
    /**
     * Request code that onRequestPermissionsResult compares with. It stays 0, and permissionFlag
     * is set true only from that callback.
     */
    private var permissionStatus: Int = 0
    /**
     * The copy target and the root that collectVideos scans, both under the external storage root.
     */
    private var path = Environment.getExternalStorageDirectory().path + "/DaHui/Video"
    /**
     * Grid position of the last tap, starting at 0. A non-member who never taps therefore passes
     * the position check on export.
     */
    private var cur: Int = 0
    override fun layoutId(): Int {
        return R.layout.activity_video
    }

    /**
     * Incoming files are copied into path before collectVideos scans it, so copies made now appear
     * in the grid. Both run on a background thread; the grid gets the list on the main thread.
     */
    override fun initData() {
        val json = intent?.getStringExtra("file")
        Thread {
            if (intent != null && json != null) {
                fileJson = json
                // The TypeToken keeps the generic element type, so Gson builds FileInfo objects
                // rather than plain maps.
                val type = object : TypeToken<ArrayList<FileInfo>>() {}.type
                videoTypeData = Gson().fromJson(json, type)
                setCopy()
            }
            collectVideos(File(path))
            // Adapter updates must happen on the main thread, so the finished list is posted back
            // with runOnUiThread.
            runOnUiThread { imgAdapter.setList(videoData) }
        }.start()
        imgAdapter.setBoolean(true)
        imgAdapter.setMember(SaveUtil.member)
    }

    /**
     * Copies each incoming file into path. Names that already exist there are skipped, because
     * copyTo without overwrite throws when the target exists. copyTo creates missing parent
     * folders. A file that can't be copied is skipped.
     */
    private fun setCopy() {
        // i is the last index. An empty list gives -1 and skips the loop.
        val i = videoTypeData.size -1
        if (i >= 0) {
            for (a in 0..i) {
                // The target keeps only the source file name. Two sources with the same name map
                // to one target, so only the first of them is copied.
                val name = path + File.separator + "/" + videoTypeData[a].fileName
                if (!BooleanUtil.isFileExists(name)) {
                    try {
                        File(videoTypeData[a].filePath).copyTo(File(name))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun initView() {
        setTop("已导出")
        toolbar.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )

        // With three columns, positions 0 to 5 fill the first two rows, which are the positions
        // open to non-members.
        imgList.layoutManager = GridLayoutManager(this, 3)
        imgList.adapter = imgAdapter
        downloadBt.visibility = View.GONE
        downloadBt.visibility = View.VISIBLE
        downloadBt.text = "导出到相册"
        // INVISIBLE hides the tip but keeps its space in the layout.
        tip_video.visibility = View.INVISIBLE
        imgAdapter.setOnItemClickListener(object : ImgAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {
                cur = pos
            }
        })
        imgAdapter.setLongItemClickListener(object : ImgAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                // Positions 0 to 5 play for everyone. For a non-member, a long press at position 6
                // or later does nothing.
                if (pos < 6 || SaveUtil.member) {
                    val intents = Intent(this@VideoCopyActivity, PlayVideoActivity::class.java)
                    intents.putExtra("url", item.filePath)
                    startActivity(intents)
                }
            }
        })
        downloadBt.click {

            // Non-members who last tapped position 6 or later are routed away instead of
            // exporting.
            if (cur >= 6&&!SaveUtil.member) {
                // Only two flavor values are handled. Under any other flavor, a blocked tap has no
                // effect.
                val flavor = APKVersionCodeUtils.getFlavor()
                if (flavor=="huawei"){
                  // With a saved token the user goes on to chat, and without one to LoginActivity.
                  // With a token but no earlier chat-client login, nothing is started.
                  if (isNotNull(SaveUtil.token)) {
                      if (ChatClient.getInstance().isLoggedInBefore()) {
                          // Before the chat opens, the code registers how each message shows its
                          // nick and avatar. Received messages use agent or account data, and sent
                          // messages use the stored user.
                          UIProvider.getInstance()
                              .setUserProfileProvider { context, message, userAvatarView, usernickView ->
                                  if (message.direct() === Message.Direct.RECEIVE) {
                                      // 接收：显示坐席昵称、头像
                                      val agentInfo =
                                          MessageHelper.getAgentInfo(message)
                                      val officialAccount = message.officialAccount
                                      if (usernickView != null) {
                                          // 显示接收消息用户的user nick
                                          usernickView.text = message.from()
                                          // The nick starts as the sender id and is replaced by
                                          // the agent nickname when that is not empty.
                                          if (agentInfo != null && !TextUtils.isEmpty(
                                                  agentInfo.getNickname()
                                              )
                                          ) {
                                              // 显示接收消息用户的user nick
                                              usernickView.text = agentInfo.getNickname()
                                          }
                                      }
                                      if (userAvatarView != null) {
                                          // 设置头像，默认为hd_default_avatar
                                          userAvatarView.setImageResource(R.drawable.hd_default_avatar)
                                          // The default avatar is set first, so it stays when
                                          // neither the account image nor the agent avatar is
                                          // present.
                                          if (officialAccount != null && !TextUtils.isEmpty(
                                                  officialAccount.getImg()
                                              )
                                          ) {
                                              var imgUrl = officialAccount.getImg()
                                              if (!TextUtils.isEmpty(imgUrl)) {
                                                  // A URL without an http prefix, such as a
                                                  // protocol-relative one starting with //, gets
                                                  // "http:" in front.
                                                  if (!imgUrl.startsWith("http")) {
                                                      imgUrl = "http:$imgUrl"
                                                  }
                                                  Glide.with(context).load(imgUrl)
                                                      .apply(
                                                          RequestOptions
                                                              .placeholderOf(
                                                                  R.drawable.hd_default_avatar
                                                              )
                                                              .diskCacheStrategy(
                                                                  DiskCacheStrategy.ALL
                                                              )
                                                      )
                                                      .into(userAvatarView)
                                              }
                                          }
                                          // The agent avatar loads after the account image into
                                          // the same view. Glide drops the earlier request for
                                          // that view, so the circle-cropped agent avatar wins
                                          // when both exist.
                                          if (agentInfo != null && !TextUtils.isEmpty(
                                                  agentInfo.getAvatar()
                                              )
                                          ) {
                                              var strUrl = agentInfo.getAvatar()
                                              if (!TextUtils.isEmpty(strUrl)) {
                                                  if (!strUrl.startsWith("http")) {
                                                      strUrl = "http:$strUrl"
                                                  }
                                                  Glide.with(context).load(strUrl)
                                                      .apply(
                                                          RequestOptions.placeholderOf(
                                                              R.drawable.hd_default_avatar
                                                          )
                                                              .diskCacheStrategy(
                                                                  DiskCacheStrategy.ALL
                                                              )
                                                              .circleCrop()
                                                      )
                                                      .into(userAvatarView)
                                              }
                                          }
                                      }
                                  } else {
                                      // 发送：显示访客自己的头像
                                      if (!SaveUtil.userBean.isNullOrEmpty()) {
                                          // The visitor's own avatar comes from the stored user
                                          // JSON. When that is null or empty, no load is made and
                                          // the view keeps what it had.
                                          val userInfo =
                                              Gson().fromJson(
                                                  SaveUtil.userBean,
                                                  UserInfo::class.java
                                              )
                                          Glide.with(context).load(userInfo.avatar)
                                              .diskCacheStrategy(DiskCacheStrategy.ALL)
                                              .placeholder(R.drawable.hd_default_avatar)
                                              .into(userAvatarView)
                                      }
                                  }
                              }
                      // IntentBuilder targets MyChatActivity with the fixed service number, titles
                      // the chat, and turns on user nicks.
                      val intent = IntentBuilder(this)
                          .setTargetClass(MyChatActivity::class.java)
                          .setServiceIMNumber("un1-00000000000") // 客服1
                          .setTitleName("客服") // 客服
                          .setShowUserNick(true)
                          .build()
                      startActivity(intent)
                  }

                    } else {
                        startActivity(Intent(this, LoginActivity::class.java))
                    }
                }else if (flavor=="vivo"){
                    val intent = Intent(this, VipActivity::class.java)
                    startActivity(intent)
                }
            } else {
                // The export covers every item in the adapter's list, not only the tapped one. cur
                // only decides whether the export may run.
                videoTypeData = imgAdapter.list
                if (imgAdapter.list.size > 0) {
                    // The size check above already ensures i is 0 or more, so the loop covers
                    // indexes 0 to size-1.
                    val i = imgAdapter.list.size -1
                    if (i >= 0) {
                        for (a in 0..i) {
                            try {
                                // The video is copied into the album's video collection. A failed
                                // insert is logged and the loop goes on to the next file, with no
                                // scan broadcast or toast for this one.
                                val values = ContentValues()
                                values.put(MediaStore.Video.Media.DISPLAY_NAME, imgAdapter.list[a].fileName)
                                val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                                // use closes both streams even when the copy throws, so a failed
                                // file leaves no open handle.
                                contentResolver.openOutputStream(uri!!)!!.use { out ->
                                    File(imgAdapter.list[a].filePath).inputStream().use { it.copyTo(out) }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                continue
                            }
                            // The scan request names the source file path, not the new album
                            // entry.
                            sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(File(imgAdapter.list[a].filePath))
                                )
                            )
                            // This runs once per exported file, so N files raise N toasts.
                            toast(this, "已导出到相册")
                        }
                    }
                } else {
                    toast(this, "请选择视频")
                }
            }
        }
    }


    override fun start() {
    }

    /**
     * The result is checked against request code 0. Nothing in this file calls for permissions, so
     * the callback only reacts to a request made elsewhere.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // permissionStatus is 0. At least five results must all be granted to set permissionFlag.
        if (requestCode == this.permissionStatus) {
            // Only the first five results are checked. A shorter array fails, and so does any
            // denial among those five.
            if (grantResults.size >= 5 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                permissionFlag = true
            } else {
                Log.d(getTAG(), "onRequestPermissionsResult: +++++++++++++请打开手机相应权限")
            }
        }
    }

    /**
     * Recursively appends video files under dirFile to videoData. The list is never cleared, so a
     * second call adds the same files again. The extension match is case-sensitive: ".MP4" is not
     * collected.
     */
    fun collectVideos(dirFile: File) {
        // 递归收集目录下的视频文件
        if (dirFile.exists()) {
            // listFiles returns null for a path that is not a readable directory, and the safe
            // call then skips it.
            val files = dirFile.listFiles()
            files?.forEach { file ->
                if (file.isDirectory) {
                    collectVideos(file)
                } else {
                    val fileName = file.name
                    // Seven lowercase extensions count as video. Everything else, including files
                    // with no extension, is ignored.
                    if (fileName.endsWith(".mp4") || fileName.endsWith(".wmv") || fileName.endsWith(".avi") || fileName.endsWith(
                            ".mov"
                        ) || fileName.endsWith(".flv") || fileName.endsWith(".mkv") || fileName.endsWith(
                            ".m4v"
                        )
                    ) {
                        // The path is rebuilt from the folder and the file name, adding a
                        // separator only when it is missing. For example, "/x/Video" plus "a.mp4"
                        // becomes "/x/Video/a.mp4".
                        if (dirFile.path.endsWith(File.separator)) {
                            val fileFromFile =
                                FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                            videoData.add(
                                fileFromFile
                            )
                        } else {
                            val fileFromFile = FileUtil.getFileInfoFromFile(
                                File(
                                    dirFile.path + File.separator + file.name
                                )
                            )
                            videoData.add(
                                fileFromFile
                            )
                        }
                    }
                }

            }
        }
        // The count is the list's running total, so it includes entries from earlier calls and
        // from every nested folder.
        Log.d(getTAG(), "getImages: ++++++++++++++" + videoData.size)
    }
}
