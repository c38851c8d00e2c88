/*
 * Shows an animated logo while it fetches Firebase Remote Config, then copies two fetched strings
 * into the "ixlatia" shared preferences and opens HomePageActivity. onCreate applies the fetch
 * settings and XML defaults before starting the fetch. The fetch callback is the only path out of
 * this screen, and it is taken whether the fetch succeeds or fails. Separately, the end of the
 * logo's fade-in checks connectivity and may show a blocking dialog, which onDestroy dismisses.
 */
package com.ixlatia.player.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AlertDialog
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.ixlatia.player.R
import com.ixlatia.player.base.KotlinBaseActivity
import com.ixlatia.player.extension.isInternet
import pl.droidsonroids.gif.GifImageView

@Suppress("DEPRECATION")
class SplashActivity : KotlinBaseActivity(), Animation.AnimationListener {

    private lateinit var applogo: GifImageView
    private lateinit var fadein: Animation
    /**
     * Holds the default Remote Config instance, the same one fetchRemoteConfig reaches through
     * Firebase.remoteConfig, so the settings and defaults set here apply to that fetch.
     */
    private var firebaseRemoteConfig: FirebaseRemoteConfig? = null
    private var offlineDialog: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Hide the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

//make fully Android Transparent Status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(R.layout.activity_splash)


        applogo = findViewById(R.id.applogo)
        fadein = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
        fadein.setAnimationListener(this)
        applogo.setAnimation(fadein)

        //firebase

        firebaseRemoteConfig = Firebase.remoteConfig

        val configSetting: FirebaseRemoteConfigSettings = remoteConfigSettings {
            // Zero lets every launch ask the server instead of reusing values cached from an
            // earlier fetch.
            minimumFetchIntervalInSeconds = 0
        }
        firebaseRemoteConfig?.setConfigSettingsAsync(configSetting)
        // The XML defaults give getString a value when the fetch fails or a key is absent on the
        // server.
        firebaseRemoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)

        fetchRemoteConfig()
    }

    private fun fetchRemoteConfig() {
        Firebase.remoteConfig.fetchAndActivate()
        .addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                // The result is true when newly fetched values were activated and false when they
                // were already active; it is only logged.
                val updated = task.result!!
                Log.e("value", ":$updated")
                val link = Firebase.remoteConfig.getString("Data_1")

                val baseUrl = Firebase.remoteConfig.getString("Data")


                // The stored keys are "link_1", "link" and "base_url" in the "ixlatia"
                // preferences.
                @SuppressLint("WrongConstant") var edit =
                    getApplicationContext().getSharedPreferences("ixlatia", Context.MODE_PRIVATE)
                        .edit()
                // Both "link_1" and "link" receive the same "Data_1" value, while "Data" goes to
                // "base_url".
                edit.putString("link_1", link)
                edit.putString("link", link)
                edit.putString("base_url", baseUrl)
                edit.apply()
                edit.commit()

                Log.e("value", ":$link")
                Log.e("value", ":$baseUrl")

                openActivity(HomePageActivity::class)
                finish()
            } else {
                Log.e("value", ": error")
                openActivity(HomePageActivity::class)

                finish()
            }
        }
    }

    override fun onAnimationStart(animation: Animation) {}
    /**
     * The offline dialog has no buttons and cannot be cancelled; it stays until the fetch
     * callback's finish() destroys the splash, which dismisses it.
     */
    override fun onAnimationEnd(animation: Animation) {
        // Runs once, when the fade-in finishes; navigation is not held back, so the fetch callback
        // can still close the screen.
        if (!isInternet()) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Connection Error")
            builder.setCancelable(false)
            builder.setMessage("Please Check Your Internet Connection")
            val dialog = builder.create()
            offlineDialog = dialog
            dialog.window!!.setDimAmount(0.7f)
            dialog.show()
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onDestroy() {
        offlineDialog?.dismiss()
        super.onDestroy()
    }

}
