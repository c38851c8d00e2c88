/*
 * Hosts the app's fragments in the container frame under a toolbar of home, refresh and live TV
 * buttons. On create it adds HomeFragment first. It then starts two API requests, for the stream
 * URL and the contact text, whose results go to StreamUrlCallback and ContactTextCallback, and it
 * subscribes to the versionUpdate messaging topic. The shared companion index records which screen
 * is showing: 1 is home, 2 is coming soon and 3 is selection. The refresh, home and live TV
 * buttons choose their action from that value.
 */
package com.ixlatia.player.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.google.firebase.messaging.FirebaseMessaging
import com.ixlatia.player.R
import com.ixlatia.player.base.KotlinBaseActivity
import com.ixlatia.player.extension.toast
import com.ixlatia.player.listeners.Api_Hitter

class HomePageActivity : KotlinBaseActivity(R.id.container), View.OnClickListener {

    companion object {
        /**
         * It is 0 until a screen records itself. HomeFragment writes 1 in onResume. Because it
         * lives in a companion object, it outlives any single activity instance.
         */
        var index = 0
    }

    var container: FrameLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_page)

        container = findViewById(R.id.container)
        val liveTv = findViewById<ImageView>(R.id.rtv)
        val refresh = findViewById<ImageView>(R.id.refresh)
        val home = findViewById<ImageView>(R.id.home)
        liveTv.setOnClickListener(this)
        refresh.setOnClickListener(this)
        home.setOnClickListener(this)
        val simpleName = HomeFragment::class.java.simpleName
        // The fragment is tagged with its simple class name, the same kind of name passed to
        // refreshFragment below.
        addFragment(HomeFragment::class.java, null, simpleName)

        fetchStreamUrl()
        subscribeToNotification()
        fetchContactText()
    }

    private fun fetchStreamUrl() {
        // enqueue runs the request asynchronously, and the callback receives the response or
        // failure.
        Api_Hitter.ApiInterface(this).getStreamUrl("getAllStream").enqueue(StreamUrlCallback())
    }

    private fun subscribeToNotification() {
        // The completion listener is empty, so the subscription's outcome is not acted on.
        FirebaseMessaging.getInstance().subscribeToTopic("versionUpdate").addOnCompleteListener {

        }
    }

    private fun fetchContactText() {
        Api_Hitter.ApiInterface(this).getContactText("getAllContact").enqueue(ContactTextCallback())
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.home -> {
                // While home is showing, tapping home only shows a toast instead of adding another
                // HomeFragment.
                if (index != 1) {
                    navigateToFragment(HomeFragment::class)
                } else {
                    toast("Home Page")
                }
            }
            R.id.refresh -> {
                // Home is navigated to again, while other screens are refreshed by class name. Any
                // unknown value, including the initial 0, targets SelectionFragment.
                when(index){
                    1-> {
                        navigateToFragment(HomeFragment::class)
                    }
                    2->{
                        val simpleName = CommingSoonFragment::class.java.simpleName
                        refreshFragment(simpleName)
                    }
                    3->{
                        val simpleName = SelectionFragment::class.java.simpleName
                        refreshFragment(simpleName)
                    }
                    else->{
                        val simpleName = SelectionFragment::class.simpleName!!
                        refreshFragment(simpleName)
                    }
                }
            }
            R.id.rtv -> {

                // When index is 2, a toast replaces starting the player.
                if (index != 2) {
                    intent = Intent(this, PlayerActivity::class.java)
                    startActivity(intent)
                } else {
                    toast("Live Tv")
                }
            }
        }
    }
}
