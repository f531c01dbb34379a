package com.mirodex.dr.jjsjqnhf.constant

import com.mirodex.dr.jjsjqnhf.BuildConfig

object ApiConfig {
    /** The app server's base address: the build setting api.base, this machine by default. */
    var BASE_URL = BuildConfig.API_BASE

    /** Engineer booking. */
    val engineerIndex get() = BASE_URL + "api/engineer/index"
}
