/*
 * Checks the shared helpers under Robolectric: DatabaseHelper's user records in Firebase Realtime
 * Database, the branded dialogs and rules in Utils, and the extension functions for dates,
 * swallowed exceptions, repeating handlers, permissions and stream copying. Database reads use
 * single-value listeners, whose callbacks run when the main looper idles.
 */
package com.ixlatia.player

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.service.autofill.UserData
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.ixlatia.player.base.DatabaseHelper
import com.ixlatia.player.base.Utils
import com.ixlatia.player.extension.compareDates
import com.ixlatia.player.extension.executeSafe
import com.ixlatia.player.extension.isPermissionsGranted
import com.ixlatia.player.extension.toByteArray
import com.ixlatia.player.extension.workerRepeatRH
import com.ixlatia.player.extension.writeToFile
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val utils = Utils()

    private fun idle() = shadowOf(getMainLooper()).idle()

    /**
     * Returns what the listener saw, or null if its callback has not run once the main looper is
     * idle.
     */
    private fun read(reference: DatabaseReference): Any? {
        var value: Any? = null
        reference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        return value
    }

    @Test
    fun databaseUsers() {
        val helper = DatabaseHelper()
        val first = UserData.Builder("name", "Ann", "person").build()
        val second = UserData.Builder("name", "Bob", "person").build()
        helper.createUser("u1", first)
        // Writing the same id twice keeps the second record, and assertSame expects the very
        // object that was written to be read back.
        helper.createUser("u1", second)
        assertSame(second, read(FirebaseDatabase.getInstance().getReference("User/u1")))
        assertSame(second, read(helper.getUser("u1")))
        val answers = ArrayList<Boolean>()
        // checkUser answers through a callback after idling: true for a stored id and false for an
        // unknown one, in the order the calls were made.
        helper.checkUser("u1") { answers.add(it) }
        helper.checkUser("nobody") { answers.add(it) }
        idle()
        assertEquals(listOf(true, false), answers)
    }

    @Test
    fun dialogsShowBrandTitlesAndCallTheirMethods() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        val calls = ArrayList<String>()
        // Each Method records its name when it runs, so calls shows which buttons reached which
        // Method.
        fun method(name: String) = object : Utils.Method { override fun execute() { calls.add(name) } }
        val dialogs = listOf(
            utils.createSimpleDialog1(activity, "T1", "M1", "OK", method("one")),
            utils.createSimpleDialog(activity, "T2", "M2", "OK", "No", method("two")),
            utils.createSimpleDialogone(activity, "T3", "M3", "Close"),
            utils.createSimpleDialog(activity, "T4", "M4", "OK", "No", method("four"), method("four-no")),
            utils.exitDialog(activity, "M5", method("exit"))
        ).map { it as AlertDialog }
        // Every title carries exactly one foreground span in the brand green, and the messages run
        // from M1 to M5 in order.
        dialogs.forEachIndexed { i, dialog ->
            val title = shadowOf(dialog).title as Spanned
            val span = title.getSpans(0, title.length, ForegroundColorSpan::class.java).single()
            assertEquals(Color.parseColor("#96cc45"), span.foregroundColor)
            assertEquals("M${i + 1}", shadowOf(dialog).message.toString())
        }
        // exitDialog takes no title argument and sets this title itself.
        assertEquals("Achai a Vaga", shadowOf(dialogs[4]).title.toString())
        for (i in listOf(0, 1, 3, 4)) dialogs[i].getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Of the four dialogs given Methods, only dialog 3 has a Method on its negative button, so
        // "four-no" is the only negative call and it comes last.
        dialogs[3].getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative buttons of dialogs 1, 2 and 4 only dismiss them; createSimpleDialogone's
        // single Close button is its negative button.
        for (i in listOf(1, 2, 4)) dialogs[i].getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf("one", "two", "four", "exit", "four-no"), calls)
        for (i in listOf(1, 2, 4)) assertFalse(dialogs[i].isShowing)
        // Only checks that branding an already built dialog a second time does not throw.
        utils.brandAlertDialog(dialogs[0])
    }

    @Test
    fun utilsRules() {
        assertTrue(utils.isEmailValid("ann.lee+tv@mail.example.com"))
        assertFalse(utils.isEmailValid("ann@@example"))
        // Single digits are padded to two, 12 is left as it is, and -5 comes back unchanged.
        assertEquals(listOf("07", "12", "-5"), listOf(7, 12, -5).map { utils.setLeadingZero(it) })
        utils.setPreferenceFromNormalLogin(app, Bundle().apply { putString("user", "ann"); putString("id", "7") })
        assertEquals("ann", utils.getPrefrence(app, "user"))
        assertEquals("7", utils.getPrefrence(app, "id"))
        // A key that was never stored reads back as an empty string.
        assertEquals("", utils.getPrefrence(app, "missing"))
        assertTrue(utils.checkNetworkConnection(app))
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(utils.checkNetworkConnection(app))
    }

    @Test
    fun extensionHelpers() {
        assertTrue(compareDates("2026-12-14", "2026-12-16"))
        assertTrue(compareDates("2026-12-14", "2026-12-14"))
        assertFalse(compareDates("2026-12-16", "2026-12-14"))
        // Dates count as ordered when the start is not after the end, equal dates included, and
        // also when the start cannot be read.
        assertTrue(compareDates("someday", "2026-12-14"))
        // The test fails here unless executeSafe swallows the exception.
        executeSafe { throw IllegalStateException("swallowed") }
        var runs = 0
        val handler = workerRepeatRH(100) { runs++ }
        // Three runs within 350 ms means runs at 100, 200 and 300 ms; a first run at once would
        // make four.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(350))
        assertEquals(3, runs)
        // Removing all callbacks stops the repetition, so the count stays at 3.
        handler.removeCallbacksAndMessages(null)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(3, runs)
        val permissions = arrayOf(android.Manifest.permission.CAMERA)
        assertFalse(app.isPermissionsGranted(permissions))
        shadowOf(app).grantPermissions(*permissions)
        assertTrue(app.isPermissionsGranted(permissions))
    }

    @Test
    fun streamHelpers() {
        // 10,000 bytes whose values wrap every 256, compared whole after copying.
        val bytes = ByteArray(10_000) { it.toByte() }
        assertArrayEquals(bytes, ByteArrayInputStream(bytes).toByteArray())
        var closed = false
        val input = object : ByteArrayInputStream(bytes) {
            override fun close() { closed = true }
        }
        val file = File.createTempFile("copy", ".bin")
        input.writeToFile(file)
        assertArrayEquals(bytes, file.readBytes())
        // writeToFile must close the stream it copied from.
        assertTrue(closed)
    }
}
