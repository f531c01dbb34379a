package com.mirodex.dr.jjsjqnhf.ui.activity.login

import com.mirodex.dr.jjsjqnhf.R
import com.mirodex.dr.jjsjqnhf.base.BaseActivity

/**
 * Stand-in for the sign-in screen: sign-in can't be had here; it only opens under its title.
 */
class LoginActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_guidance
    }

    override fun initData() {
    }

    override fun initView() {
        setTop("登录")
    }

    override fun start() {
    }
}
