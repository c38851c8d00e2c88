/*
 * Builds the Retrofit client for the app's JSON API and declares its four GET calls, each answered
 * as a raw JsonObject. The base URL comes from the stored preferences, else from Remote Config.
 * Each call to ApiInterface builds a new Retrofit instance and keeps the latest one in retrofit.
 */
package com.ixlatia.player.listeners

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.JsonObject
import com.ixlatia.player.app.pref
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

object Api_Hitter {

    var retrofit: Retrofit? = null

    /**
     * The API at the "base_url" that SplashActivity stored, else at Remote Config's Data. Callbacks
     * run on the main thread, as Retrofit gives them on a device.
     */
    fun ApiInterface(context: Context?): ApiInterface {
        // The Remote Config value is read on every call, but it is used only when no "base_url" is
        // stored; Retrofit's baseUrl throws if the URL's path does not end in a slash.
        val baseUrl = pref.get("base_url", Firebase.remoteConfig.getString("Data"))
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(Handler(Looper.getMainLooper())::post)
            .build()
        return retrofit!!.create(ApiInterface::class.java)
    }

    interface ApiInterface {
        @GET("draws")
        fun getDrawList(@Query("start") start: String, @Query("end") end: String,
                        @Query("action") action: String): Call<JsonObject>

        @GET("lucky-draws")
        fun getLuckyDrawList(@Query("start") start: String, @Query("end") end: String,
                             @Query("action") action: String): Call<JsonObject>

        @GET("stream")
        fun getStreamUrl(@Query("action") action: String): Call<JsonObject>

        @GET("contact")
        fun getContactText(@Query("action") action: String): Call<JsonObject>
    }
}
