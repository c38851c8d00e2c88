/*
 * Tests start-up. With a Remote Config file, the fetched values are stored and the home activity
 * opens; without one, the home activity still opens. When the device is offline, a Connection
 * Error dialog appears as the logo animation ends. The home activity shows HomeFragment and
 * subscribes to a messaging topic.
 */
package com.ixlatia.player

import android.os.Looper.getMainLooper
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.ixlatia.player.ui.HomeFragment
import com.ixlatia.player.ui.HomePageActivity
import com.ixlatia.player.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("ixlatia", 0)

    @After
    fun clearServer() {
        // With the file property cleared, a later test starts with no Remote Config values, as
        // failedFetchStillOpensHome needs.
        System.clearProperty("firebase.remoteconfig.file")
    }

    private fun launch(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
        return splash
    }

    @Test
    fun fetchedValuesAreStoredAndHomeOpens() {
        val server = File.createTempFile("remote", ".properties")
        // The port 9 addresses are only stored and compared here.
        server.writeText("Data=http://127.0.0.1:9/api/\nData_1=http://127.0.0.1:9/live.m3u8\n")
        System.setProperty("firebase.remoteconfig.file", server.path)
        val splash = launch()
        assertEquals("http://127.0.0.1:9/api/", prefs.getString("base_url", null))
        // Data_1 is stored under both "link" and "link_1".
        assertEquals("http://127.0.0.1:9/live.m3u8", prefs.getString("link", null))
        assertEquals("http://127.0.0.1:9/live.m3u8", prefs.getString("link_1", null))
        assertEquals(HomePageActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The splash activity finishes itself after it starts the home activity.
        assertTrue(splash.isFinishing)
        assertTrue(FirebaseMessaging.getInstance().topics.contains("lucky"))
    }

    @Test
    fun failedFetchStillOpensHome() {
        val splash = launch()
        // With no Remote Config file the fetch fails and nothing is stored under "base_url", yet
        // the home activity still starts.
        assertEquals(null, prefs.getString("base_url", null))
        assertEquals(HomePageActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlineNoticeAtTheEndOfTheLogoAnimation() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java))
            .setActiveNetworkInfo(null)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Two seconds of main-looper time cover the logo animation, after which the offline dialog
        // is shown.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Connection Error", dialog.findViewById<android.widget.TextView>(R.id.alertTitle)!!.text)
    }

    @Test
    fun homeScreenShowsHomeFragmentAndSubscribes() {
        // A base URL is stored first, so the home activity's API client is built from it and not
        // from Remote Config.
        prefs.edit().putString("base_url", "http://127.0.0.1:9/").commit()
        val home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
        assertTrue(home.supportFragmentManager.findFragmentByTag("HomeFragment") is HomeFragment)
        assertTrue(FirebaseMessaging.getInstance().topics.contains("versionUpdate"))
    }
}
