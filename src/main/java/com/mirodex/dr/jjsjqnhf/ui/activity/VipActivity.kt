package com.mirodex.dr.jjsjqnhf.ui.activity

import com.mirodex.dr.jjsjqnhf.R
import com.mirodex.dr.jjsjqnhf.base.BaseActivity
import com.mirodex.dr.jjsjqnhf.utils.toast

/**
 * Stand-in for the member purchase screen: billing can't be had here, so it always answers unpaid
 * and never makes SaveUtil.member true.
 */
class VipActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_guidance
    }

    override fun initData() {
    }

    override fun initView() {
        setTop("开通会员")
    }

    override fun start() {
        toast(this, "未支付，会员未开通")
    }
}
