/*
 * Shows the invitation-code guide on the same guidance layout as GuidanceActivity and differs from
 * it only in the toolbar title; initView makes the toolbar white with a black title and back icon,
 * and the back button closes the screen.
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

class InvitationActivity : BaseActivity() {


    override fun layoutId(): Int {
        return R.layout.activity_guidance
    }

    override fun start() {

    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "邀请码引导"
        findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this, R.color.black))
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE

        // The handler only calls finish(), so no result is returned to whichever screen started
        // this one.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }

    }

}
