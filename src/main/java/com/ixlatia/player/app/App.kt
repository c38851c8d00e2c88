/*
 * Stores the running Application for global access and subscribes the device to a messaging topic
 * at startup.
 */
package com.ixlatia.player.app

import android.app.Application
import com.google.firebase.messaging.FirebaseMessaging

class App  : Application(){

    override



    fun onCreate() {
        super.onCreate()
        application = this
        FirebaseMessaging.getInstance().subscribeToTopic("lucky")
            .addOnCompleteListener { }

    }


    companion object {

        lateinit var  application: App

        /**
         * Throws if called before onCreate has assigned the lateinit field.
         */
        fun getApp() : App {
             return  application
        }
    }
}
