package com.mirodex.dr.jjsjqnhf

import android.app.Application

/**
 * Holds the application context for SaveUtil's stored values.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: App
    }
}
