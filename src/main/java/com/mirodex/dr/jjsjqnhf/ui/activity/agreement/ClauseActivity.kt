/*
 * Shows the user agreement page. It styles the toolbar white with a black back arrow and title,
 * then loads SaveUtil.userProUrl into a WebView. The WebView fits the page width, allows pinch
 * zoom without on-screen buttons, enables JavaScript and DOM storage, and prefers cached content.
 * All of this runs once from onCreate after setContentView, which must come first because every
 * findViewById reads that inflated layout.
 */
package com.mirodex.dr.jjsjqnhf.ui.activity.agreement

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.mirodex.dr.jjsjqnhf.R
import com.mirodex.dr.jjsjqnhf.utils.SaveUtil
import com.mirodex.dr.jjsjqnhf.utils.click

class ClauseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clause)
        initView()
    }
    fun initView() {
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back2))
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.toolbar_title)?.text = "用户协议"
        findViewById<TextView>(R.id.toolbar_title)?.setTextColor(ContextCompat.getColor(this, R.color.black))

        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility = View.VISIBLE
        // Routes through onBackPressed so the toolbar arrow behaves exactly like the system back
        // key.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            onBackPressed()
        }

        val webSet = findViewById<WebView>(R.id.webview).settings
        webSet.domStorageEnabled = true
        webSet?.useWideViewPort = true
        // Together with useWideViewPort, this zooms out so the whole page width fits the screen on
        // first display.
        webSet?.loadWithOverviewMode = true
        webSet?.setSupportZoom(true)
        webSet?.builtInZoomControls = true
        webSet?.displayZoomControls = false
        // A cached copy is used even when it is stale, so a changed agreement may keep showing the
        // old text until the cache is cleared.
        webSet?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSet?.loadsImagesAutomatically = true
        webSet?.defaultTextEncodingName = "utf-8"
        webSet?.javaScriptEnabled = true
        webSet?.setAppCacheEnabled(true)  //开启 Application Caches 功能

        // Setting this to false lets audio or video on the page start without a tap.
        webSet?.mediaPlaybackRequiresUserGesture = false     //设置需要触摸才能播放音视频
        // The cast throws when userProUrl is null, so that value must be set before this screen
        // opens.
        findViewById<WebView>(R.id.webview)!!.loadUrl(SaveUtil.userProUrl as String)

    }
}
