/*
 * Shows one image file passed as FileInfo JSON in the "file" extra, with a watermark, and can hand
 * that file on for export. initView parses the extra, loads the file path with Glide, and falls
 * back to R.drawable.image if loading fails. When the "type" extra is true, or missing, it adds a
 * watermark with the app name. The export button wraps the single file in a list and passes that
 * list on, so PhotoCopyActivity gets the same JSON list shape as for many files.
 */
package com.mirodex.dr.jjsjqnhf.ui.activity.file

import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.mirodex.dr.jjsjqnhf.R
import com.mirodex.dr.jjsjqnhf.base.BaseActivity
import com.mirodex.dr.jjsjqnhf.bean.FileInfo
import com.mirodex.dr.jjsjqnhf.ui.view.WaterMarkUtil
import com.mirodex.dr.jjsjqnhf.utils.APKVersionCodeUtils
import com.mirodex.dr.jjsjqnhf.utils.click
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_photo_show.*

/**
 *文件描述 图片显示,水印
 */
class PhotoShowActivity : BaseActivity() {
    private var backgroundBitmap: Bitmap? = null
    private lateinit var fileInfo: FileInfo
    private var fileJson: String? = null
    private var isPhoto: Boolean = true
    private var isFile: Boolean = true
    private val imageTypeData = ArrayList<FileInfo>()

    override fun layoutId(): Int {
        return R.layout.activity_photo_show
    }

    override fun initData() {
    }

    override fun initView() {
        setTop("图片预览")
        allTV.visibility = View.VISIBLE
        allTV.text = "导出"
        allTV.click {
            // The list is cleared first, so repeated taps still send exactly one entry. fileInfo
            // is read at tap time, after the parsing further down has set it.
            imageTypeData.clear()
            imageTypeData.add(fileInfo)
            val intents = Intent(this, PhotoCopyActivity::class.java)
            intents.putExtra("file", Gson().toJson(imageTypeData))
            startActivity(intents)
        }
        if (intent != null) {
            fileJson = intent.getStringExtra("file")
            isPhoto = intent.getBooleanExtra("isPhoto", false)
            // The default here is true, while isPhoto defaults to false. A caller that omits
            // "type" gets the watermark.
            isFile = intent.getBooleanExtra("type", true)
            fileInfo= Gson().fromJson(fileJson,FileInfo::class.java)
            Glide.with(this)
                .load(fileInfo.filePath)
                .error(R.drawable.image)
                .into(img)
            if (isFile) {
                Log.d(getTAG(), "initView: +++++++++++++" + isFile)
                val appName = APKVersionCodeUtils.getAppName(this)
                WaterMarkUtil.showWatermarkView(this, appName)
            }
        }
    }

    override fun start() {
    }
}
