package com.mirodex.dr.jjsjqnhf.utils

import android.content.Context
import com.mirodex.dr.jjsjqnhf.App
import com.mirodex.dr.jjsjqnhf.constant.ApiConfig

/**
 * The app's stored values, kept in SharedPreferences. token and userBean are also read in their
 * getter form, getToken() and getUserBean().
 */
object SaveUtil {
    private val sp get() = App.instance.getSharedPreferences("save", Context.MODE_PRIVATE)

    var token: String?
        @JvmName("token") get() = sp.getString("token", null)
        set(value) = sp.edit().putString("token", value).apply()

    fun getToken() = token

    var member: Boolean
        get() = sp.getBoolean("member", false)
        set(value) = sp.edit().putBoolean("member", value).apply()

    /** The user's UserInfo as JSON. */
    var userBean: String?
        @JvmName("userBean") get() = sp.getString("userBean", null)
        set(value) = sp.edit().putString("userBean", value).apply()

    fun getUserBean() = userBean

    var userProUrl: String?
        get() = sp.getString("userProUrl", ApiConfig.BASE_URL + "agreement/user.html")
        set(value) = sp.edit().putString("userProUrl", value).apply()

    var privateUrl: String?
        get() = sp.getString("privateUrl", ApiConfig.BASE_URL + "agreement/private.html")
        set(value) = sp.edit().putString("privateUrl", value).apply()
}
