package com.ixlatia.player.app

import android.content.Context

/** The "ixlatia" preferences, which SplashActivity fills with "link_1", "link" and "base_url". */
object pref {
    private val preferences
        get() = App.getApp().getSharedPreferences("ixlatia", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = preferences.all[key] as T? ?: default

    operator fun set(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
