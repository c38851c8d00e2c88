/*
 * A base for screen tests. Each test gets a MockWebServer whose dispatcher records every request
 * and answers by path from answers, or with 404. The base URL preference points at this server
 * before each test, so the app's API calls reach it.
 */
package com.ixlatia.player

import android.os.Looper.getMainLooper
import android.view.View
import androidx.fragment.app.Fragment
import com.ixlatia.player.ui.HomePageActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** The home screen against a test server whose answers are set per path. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = MockWebServer()
    val answers = HashMap<String, MockResponse>()
    /**
     * The server's thread adds to this list while the test thread reads it, so it is a
     * copy-on-write list.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    lateinit var home: HomePageActivity

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // Only the encoded path picks the answer, so query parameters such as start and
                // end make no difference.
                return answers[request.requestUrl!!.encodedPath] ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
        setBaseUrl(server.url("/").toString())
    }

    @After
    fun stopServer() = server.shutdown()

    fun setBaseUrl(url: String) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ixlatia", 0).edit().putString("base_url", url).commit()
    }

    fun json(body: String, code: Int = 200) = MockResponse().setResponseCode(code).setBody(body)

    fun openHome() {
        home = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()
        // Opening the home screen sends two requests; waiting for both keeps the later request
        // counts fixed.
        waitFor { requests.size >= 2 }
    }

    /** Runs the main looper until [done], while the answers arrive on OkHttp's threads. */
    fun waitFor(done: () -> Boolean) {
        // The loop runs at least once and stops after five seconds without failing, so each test
        // has to check its own condition afterwards.
        val deadline = System.currentTimeMillis() + 5000
        do {
            Thread.sleep(20)
            shadowOf(getMainLooper()).idle()
        } while (!done() && System.currentTimeMillis() < deadline)
    }

    fun tap(id: Int) {
        home.findViewById<View>(id).performClick()
        shadowOf(getMainLooper()).idle()
    }

    val shown: Fragment get() = home.supportFragmentManager.findFragmentById(R.id.container)!!
}
