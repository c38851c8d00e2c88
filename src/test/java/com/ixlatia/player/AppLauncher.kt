/*
 * Runs the app once under Robolectric against the local ApiServer and prints what the home screen
 * holds. Remote Config reads a temporary properties file that names the server, and the splash
 * activity runs until it starts the next activity. The main looper is then pumped until the
 * contact text arrives or ten seconds pass.
 */
package com.ixlatia.player

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServer
import com.ixlatia.player.app.pref
import androidx.fragment.app.FragmentActivity
import com.ixlatia.player.ui.HomeFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start (kept out of the test run): serves the API stand-in, gives Remote Config its address,
 * runs the app from the manifest's launcher activity until the home screen shows, and prints it.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun start() {
        // The port comes from the api.port system property, else 8080; the data file path is
        // relative to the working directory.
        val server = ApiServer(File("stubs/apiserver/api-data.json"), Integer.getInteger("api.port", 8080)).start()
        val remoteConfig = File.createTempFile("remote-config", ".properties")
        // server.url ends in a slash, as Retrofit's base URL needs; LaunchTest shows Data stored
        // as "base_url" and Data_1 as "link" and "link_1".
        remoteConfig.writeText("Data=${server.url}\nData_1=${server.url}live/stream.m3u8\n")
        System.setProperty("firebase.remoteconfig.file", remoteConfig.path)
        try {
            val app = RuntimeEnvironment.getApplication()
            var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            // activityClass turns the intent's component name into a class that Robolectric can
            // build; setup takes the activity through create, start and resume.
            val splash = Robolectric.buildActivity(activityClass(intent, Activity::class.java), intent).setup().get()
            shadowOf(getMainLooper()).idle()
            intent = shadowOf(splash).nextStartedActivity
            val home = Robolectric.buildActivity(activityClass(intent, FragmentActivity::class.java), intent).setup().get()
            val deadline = System.currentTimeMillis() + 10_000
            // ContactText is stored only when the /contact answer is handled on the main looper,
            // so the loop sleeps to let OkHttp's threads work and then idles the looper to deliver
            // the callback.
            while (pref.get<String?>("ContactText", null) == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(getMainLooper()).idle()
            }
            // The first fragment in the manager is taken to be the screen on show.
            val fragment = home.supportFragmentManager.fragments.first()
            println("== ${home.javaClass.simpleName} shows ${fragment.javaClass.simpleName}" +
                (if (fragment is HomeFragment) "" else " (not the home screen)"))
            show(home.window.decorView)
            println("fetched from Remote Config: base_url ${pref.get("base_url", "")}")
            println("fetched from the API: contact text ${pref.get("ContactText", "")}")
        } finally {
            server.stop()
        }
    }

    private fun <T : Activity> activityClass(intent: Intent, type: Class<T>) =
        Class.forName(intent.component!!.className).asSubclass(type)

    /**
     * Walks the view tree depth first, printing non-empty texts and the resource names of views
     * that have click listeners.
     */
    private fun show(view: View) {
        if (view is TextView && view.text.isNotEmpty()) println("text: ${view.text}")
        if (view.hasOnClickListeners()) println("tap: ${view.resources.getResourceEntryName(view.id)}")
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it)) }
    }
}
