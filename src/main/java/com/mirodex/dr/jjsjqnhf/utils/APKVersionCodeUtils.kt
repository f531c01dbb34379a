package com.mirodex.dr.jjsjqnhf.utils

import android.content.Context
import com.mirodex.dr.jjsjqnhf.BuildConfig

object APKVersionCodeUtils {
    /** The flavor the app was built as: "vivo" or "huawei". */
    fun getFlavor() = BuildConfig.FLAVOR

    fun getAppName(context: Context) =
        context.packageManager.getApplicationLabel(context.applicationInfo).toString()
}
