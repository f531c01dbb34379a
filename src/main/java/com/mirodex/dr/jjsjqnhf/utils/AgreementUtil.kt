package com.mirodex.dr.jjsjqnhf.utils

import android.content.Context
import com.mirodex.dr.jjsjqnhf.constant.ApiConfig

object AgreementUtil {
    /** The member agreement page on the app server. */
    fun getVipAgreement(context: Context) = ApiConfig.BASE_URL + "agreement/vip.html"
}
