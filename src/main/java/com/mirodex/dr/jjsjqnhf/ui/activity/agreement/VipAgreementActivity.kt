/*
 * Shows the membership agreement through BaseActivity's hooks. It reuses the clause layout:
 * initView styles the toolbar and configures the WebView, and start loads the address returned by
 * AgreementUtil.getVipAgreement(this). Compared with the other agreement screens, it also allows
 * file access and lets JavaScript open windows. Several settings are assigned twice with the same
 * value, which leaves the final configuration unchanged.
 */
package com.mirodex.dr.jjsjqnhf.ui.activity.agreement

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.mirodex.dr.jjsjqnhf.R
import com.mirodex.dr.jjsjqnhf.base.BaseActivity
import com.mirodex.dr.jjsjqnhf.utils.AgreementUtil
import com.mirodex.dr.jjsjqnhf.utils.click

/**
 *会员协议
 */
class VipAgreementActivity : BaseActivity() {
    /**
     * Reusing activity_clause means that layout must provide the toolbar, title, back button and
     * webview ids used below.
     */
    override fun layoutId(): Int = R.layout.activity_clause
    override fun initData() {

    }
    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "会员协议"
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back2))
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this, R.color.black))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            // Finishes the activity directly, whereas the other agreement screens go through
            // onBackPressed.
            finish()
        }

        val webSet = findViewById<WebView>(R.id.webview).settings
        webSet?.domStorageEnabled = true

        webSet?.useWideViewPort = true
        webSet?.loadWithOverviewMode = true
        webSet?.setSupportZoom(true)
        webSet?.builtInZoomControls = true
        webSet?.displayZoomControls = false
        webSet?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // Allows the WebView to read file URLs, and the next line lets page scripts open new
        // windows without a user action.
        webSet?.allowFileAccess = true
        webSet?.setJavaScriptCanOpenWindowsAutomatically(true)
        webSet?.loadsImagesAutomatically = true
        webSet?.defaultTextEncodingName = "utf-8"

        webSet?.setJavaScriptCanOpenWindowsAutomatically(true)
        webSet?.javaScriptEnabled = true

        // 设置可以支持缩放
        webSet?.setSupportZoom(true)

        // 设置出现缩放工具
        webSet?.builtInZoomControls = true

        //扩大比例的缩放
        webSet?.useWideViewPort = true

        //自适应屏幕
        webSet?.loadWithOverviewMode = true

        // 完全支持简单的app缓存原理。
        webSet?.setAppCacheEnabled(true)
        // Repeats a value already assigned above, as do the zoom, viewport, overview and image
        // lines here, so removing either copy changes nothing.
        webSet?.domStorageEnabled = true;
        //setLoadsImagesAutomatically这个属性控制图片资源是否正常显示
        webSet?.loadsImagesAutomatically = true;
        webSet?.mediaPlaybackRequiresUserGesture = false     //设置需要触摸才能播放音视频

    }
    override fun start() {
        // Loading happens here, separately from initView, with the address produced by
        // AgreementUtil. The !! throws if the layout lacks the webview.
        findViewById<WebView>(R.id.webview)!!.loadUrl(AgreementUtil.getVipAgreement(this))
    }
}
