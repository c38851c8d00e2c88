/*
 * Tests the draws screen against the test server. Tapping a draw tile opens the screen, which asks
 * for today's draws and groups them by date. Picking a range and pressing the calendar view asks
 * again. Also covers failure answers, error bodies, an unreachable server, the lucky-four call and
 * leaving before an answer arrives.
 */
package com.ixlatia.player

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.concurrent.TimeUnit

class DrawsTest : AppTest() {
    private fun openDraws(tile: Int = R.id.draw_tv) {
        openHome()
        tap(tile)
        // The progress dialog is hidden once the answer is shown.
        waitFor { ShadowDialog.getLatestDialog().window!!.decorView.visibility == View.GONE }
    }

    /**
     * Looks inside whichever fragment is in the container now, so it follows fragment
     * replacements.
     */
    private fun text(id: Int) = shown.requireView().findViewById<TextView>(id)

    private fun pick(field: Int, year: Int, month: Int, day: Int) {
        text(field).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from zero, so month 12 is passed as 11.
        picker.updateDate(year, month - 1, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles so that anything the date-set callback posts runs before the next step.
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun drawsAreGroupedByDate() {
        answers["/draws"] = json("""{"Status":"Success","data":[
            {"date":"2026-12-14","time":"11:00:00 AM","draw":"482"},
            {"date":"2026-12-15","time":"09:30:00 PM","draw":"917"},
            {"date":"2026-12-14","time":"09:30:00 PM","draw":"036"}]}""")
        openDraws()
        val today = Calendar.getInstance()
        // The expected dates have no zero padding: 5 January gives "2026-1-5".
        val todayText = "${today.get(Calendar.YEAR)}-${today.get(Calendar.MONTH) + 1}-${today.get(Calendar.DAY_OF_MONTH)}"
        assertEquals(todayText, requests.last().requestUrl!!.queryParameter("start"))
        assertEquals(todayText, requests.last().requestUrl!!.queryParameter("end"))
        val rows = shown.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out the list makes the RecyclerView create child views, so
        // getChildAt finds them.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        // Three draws on two dates give two rows, one per date, and the row for the 14th holds two
        // draws.
        assertEquals(2, rows.adapter!!.itemCount)
        val first = rows.getChildAt(0)
        assertEquals("Monday, Dec 14, 2026", first.findViewById<TextView>(R.id.draw_date).text)
        val draws = first.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, draws.adapter!!.itemCount)
        // On the 14th the 11:00 AM draw comes first and the 09:30 PM draw second, and the time is
        // shown without seconds.
        assertEquals("09:30 PM", draws.getChildAt(1).findViewById<TextView>(R.id.draw_time).text)
        assertEquals("036", draws.getChildAt(1).findViewById<TextView>(R.id.draw).text)
        assertEquals(View.GONE, text(R.id.txtEmpty).visibility)
    }

    @Test
    fun aPickedRangeIsLoaded() {
        answers["/draws"] = json("""{"Status":"Success","data":[]}""")
        openDraws()
        assertEquals("No Record Found", text(R.id.txtEmpty).text)
        pick(R.id.txtDate, 2026, 12, 14)
        pick(R.id.txtEndDate, 2026, 12, 16)
        // A Failure status puts its Message in the empty text and hides the draws layout, as the
        // assertions below check.
        answers["/draws"] = json("""{"Status":"Failure","Message":"No draws from 2026-12-14"}""")
        // Pressing the calendar view sends a new request for the picked range rather than for
        // today.
        shown.requireView().findViewById<View>(R.id.calendar).performClick()
        waitFor { text(R.id.txtEmpty).text.startsWith("No draws") }
        assertEquals("2026-12-14", requests.last().requestUrl!!.queryParameter("start"))
        assertEquals("2026-12-16", requests.last().requestUrl!!.queryParameter("end"))
        assertEquals("No draws from 2026-12-14", text(R.id.txtEmpty).text)
        assertEquals(View.GONE, shown.requireView().findViewById<View>(R.id.layout_draw).visibility)
    }

    @Test
    fun endBeforeStartIsRefused() {
        openDraws()
        pick(R.id.txtDate, 2026, 12, 16)
        pick(R.id.txtEndDate, 2026, 12, 14)
        shown.requireView().findViewById<View>(R.id.calendar).performClick()
        shadowOf(getMainLooper()).idle()
        // A refused range sends nothing: the three requests are the two sent when home opens plus
        // the one sent when the draws screen opens.
        assertEquals("End date cannot before start date", ShadowToast.getTextOfLatestToast())
        assertEquals(3, requests.size)
    }

    @Test
    fun errorBodyMessageIsToasted() {
        // A 400 answer with a lowercase status and message body has its message shown as a toast.
        answers["/draws"] = json("""{"status":"Failure","message":"Cannot read the date"}""", 400)
        openDraws()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Cannot read the date", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unreachableServerShowsTheErrorPopup() {
        openHome()
        // After shutdown the port refuses connections, so the draws call fails and the app shows
        // "Error1" and a Lucky Music popup.
        server.shutdown()
        setBaseUrl(server.url("/").toString())
        tap(R.id.draw_tv)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Error1", ShadowToast.getTextOfLatestToast())
        val popup = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Lucky Music", popup.findViewById<TextView>(R.id.alertTitle)!!.text)
    }

    @Test
    fun luckyFourLoadsThroughItsOwnCall() {
        answers["/lucky-draws"] = json("""{"Status":"Success","data":[{"date":"2026-12-16","time":"01:00:00 PM","draw":"5821"}]}""")
        openDraws(R.id.lucky_four)
        assertEquals("/lucky-draws", requests.last().requestUrl!!.encodedPath)
        val rows = shown.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, rows.adapter!!.itemCount)
    }

    @Test
    fun leavingBeforeTheAnswerArrivesIsHarmless() {
        openHome()
        // The three answers are a failure status, a 400 error body and malformed JSON, each
        // delayed by 300 ms.
        for (answer in listOf(json("""{"Status":"Failure","Message":"none"}"""), json("""{"message":"bad"}""", 400), json("{"))) {
            answers["/draws"] = answer.setHeadersDelay(300, TimeUnit.MILLISECONDS)
            tap(R.id.draw_tv)
            // Goes back before the delayed answer arrives; the one-second wait lets the answer
            // land, and the home fragment must still be the one shown.
            home.onBackPressedDispatcher.onBackPressed()
            val until = System.currentTimeMillis() + 1000
            waitFor { System.currentTimeMillis() > until }
            assertEquals("HomeFragment", shown.javaClass.simpleName)
        }
    }
}
