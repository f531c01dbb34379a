/*
 * Shows a static guide screen from the guidance layout and restyles the shared toolbar with a
 * fixed title, black text, a black back icon and a white background; the back button closes the
 * screen, and start and initData do nothing.
 */
package com.mirodex.dr.jjsjqnhf.ui.activity.banner

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.mirodex.dr.jjsjqnhf.R
import com.mirodex.dr.jjsjqnhf.base.BaseActivity
import com.mirodex.dr.jjsjqnhf.utils.click

class GuidanceActivity : BaseActivity() {


    override fun layoutId(): Int {
        return R.layout.activity_guidance
    }

    override fun start() {

    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "新手指引"
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this, R.color.black))
        // The ?. guards only this icon update, while the lookups below use the same button
        // directly, so the layout must contain it.
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE

        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }

    }

}
