/*
 * Tests the home screen's navigation against the test server: the home, live and contact buttons
 * in the top bar, the refresh button, the screen or activity each tile opens, the network check on
 * the draw tiles, and the contact text and stream link fetched when home opens.
 */
package com.ixlatia.player

import android.net.ConnectivityManager
import android.widget.TextView
import android.widget.VideoView
import com.ixlatia.player.app.pref
import com.ixlatia.player.ui.CommingSoonFragment
import com.ixlatia.player.ui.HomeFragment
import com.ixlatia.player.ui.PlayerActivity
import com.ixlatia.player.ui.SelectionFragment
import com.ixlatia.player.ui.contact.ContactFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

class ScreensTest : AppTest() {
    /**
     * The class name of the next activity the home activity started, or null; reading it takes
     * that intent off Robolectric's queue.
     */
    private fun startedActivity() = shadowOf(home).nextStartedActivity?.component?.className

    @Test
    fun topBarNavigates() {
        openHome()
        tap(R.id.home)
        // Tapping home while the home screen is shown only shows a toast.
        assertEquals("Home Page", ShadowToast.getTextOfLatestToast())
        tap(R.id.rtv)
        assertEquals(PlayerActivity::class.java.name, startedActivity())
        tap(R.id.contact_us)
        tap(R.id.home)
        assertTrue(shown is HomeFragment)
        home.navigateToFragment(CommingSoonFragment::class)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // On the coming-soon screen the live button shows "Live Tv" instead of starting the
        // player; the earlier player intent was already taken, so null means nothing new started.
        tap(R.id.rtv)
        assertEquals("Live Tv", ShadowToast.getTextOfLatestToast())
        assertNull(startedActivity())
    }

    @Test
    fun refreshReloadsTheCurrentScreen() {
        openHome()
        tap(R.id.draw_tv)
        // Opening the draws screen sends a third request, and refresh must send a fourth, again to
        // /draws.
        waitFor { requests.size == 3 }
        val selection = shown.requireView()
        tap(R.id.refresh)
        waitFor { requests.size == 4 }
        // Refresh detaches and reattaches the fragment, so it gets a new view object.
        assertNotSame(selection, shown.requireView())
        assertEquals("/draws", requests.last().requestUrl!!.encodedPath)
        home.navigateToFragment(CommingSoonFragment::class)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val comingSoon = shown.requireView()
        tap(R.id.refresh)
        // On the coming-soon screen, refresh keeps the same fragment class but gives it a new
        // view.
        assertTrue(shown is CommingSoonFragment)
        assertNotSame(comingSoon, shown.requireView())
    }

    @Test
    fun tilesOpenTheirScreens() {
        openHome()
        for (id in listOf(R.id.live_tv, R.id.live_text)) {
            tap(id)
            assertEquals(PlayerActivity::class.java.name, startedActivity())
        }
        // The draw tile passes DrawType "0" and lucky four passes "4"; home is tapped first each
        // time to get back to the tiles.
        for ((id, drawType) in listOf(R.id.draw_tv to "0", R.id.lucky_four to "4")) {
            tap(R.id.home)
            tap(id)
            assertTrue(shown is SelectionFragment)
            assertEquals(drawType, shown.requireArguments().getString("DrawType"))
        }
        for (id in listOf(R.id.contact_us, R.id.contact_us_tv)) {
            tap(R.id.home)
            tap(id)
            assertTrue(shown is ContactFragment)
        }
    }

    @Test
    fun drawTilesNeedANetwork() {
        openHome()
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
            .setActiveNetworkInfo(null)
        for (id in listOf(R.id.draw_tv, R.id.lucky_four)) {
            // Resetting the toasts each time keeps an earlier toast from passing the check.
            ShadowToast.reset()
            tap(id)
            assertEquals("enable internet", ShadowToast.getTextOfLatestToast())
            assertTrue(shown is HomeFragment)
        }
    }

    @Test
    fun contactShowsTheFetchedText() {
        answers["/contact"] = json("""{"Status":"Success","data":[{"text":"Call us on 555"}]}""")
        openHome()
        // The contact text is fetched when home opens, so the test waits until it is stored before
        // opening the contact screen.
        waitFor { pref.get<String?>("ContactText", null) != null }
        tap(R.id.contact_us)
        assertEquals("Call us on 555", shown.requireView().findViewById<TextView>(R.id.contact_text).text)
    }

    @Test
    fun contactWithoutTextSaysUpdatingSoon() {
        openHome()
        tap(R.id.contact_us)
        // With no /contact answer the server returns 404, nothing is stored, and the screen shows
        // "Updating Soon".
        assertEquals("Updating Soon", shown.requireView().findViewById<TextView>(R.id.contact_text).text)
    }

    @Test
    fun playerPlaysTheFetchedLink() {
        answers["/stream"] = json("""{"Status":"Success","data":[{"link":"http://127.0.0.1/tv.m3u8"}]}""")
        openHome()
        waitFor { pref.get("link", "").isNotEmpty() }
        tap(R.id.live_tv)
        // Builds the player from the intent the home activity started; it must play the fetched
        // link and be in the started state.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val video = shadowOf(player.findViewById<VideoView>(R.id.video))
        assertEquals("http://127.0.0.1/tv.m3u8", video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }
}
