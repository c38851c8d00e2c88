/*
 * Collects top-level helpers for the app: toasts and connectivity checks through the App
 * application context, permission checks and requests, view visibility, activity launching,
 * Handler-based delayed and repeating work, exception logging and date comparison. The functions
 * share no state. The Handler helpers return their Handler so callers can cancel pending work.
 */
package com.ixlatia.player.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ixlatia.player.app.App

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

fun toast(text: String) {
    Toast.makeText(App.application, text, Toast.LENGTH_LONG).show()
}

/**
 * Stops at the first denied permission. An empty array yields true.
 */
fun Context.isPermissionsGranted(permissions: Array<String>): Boolean {
    for (permission in permissions) {
        if (ContextCompat.checkSelfPermission(
                this,
                permission
            ) == PackageManager.PERMISSION_DENIED
        ) {
            return false
        }
    }
    return true
}
fun View.visible() {
    visibility = View.VISIBLE
}
fun View.gone() {
    visibility = View.GONE
}
/**
 * A null active network means no connection, so the result is false.
 */
fun isInternet(): Boolean {
    val connectivityManager =
        App.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    return if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
        true
    } else false
}
/**
 * Always passes request code 0 to the permission result callback.
 */
fun askForPermissions(activity: Activity, array: Array<String>) {
    ActivityCompat.requestPermissions(activity, array, 0)
}
inline fun <reified T> Context.openActivity() {
    startActivity(Intent(this, T::class.java))
}
inline fun <reified T> Context.openActivity(key: String, extra: String) {
    startActivity(Intent(this, T::class.java).putExtra(key, extra))
}
fun Context.delay(timeMS: Long, body: () -> Unit): Handler {
    // The no-argument Handler binds to the calling thread's Looper, so call this on a thread that
    // has one. body runs on that thread.
    val handler = Handler()
    handler.postDelayed({ body() }, timeMS)
    return handler
}
// Runs body every timeMS until the returned handler's callbacks are removed.
fun Any.workerRepeatRH(timeMS: Long, body: () -> Unit): Handler {
    val handler = Handler()
    val t: Runnable = object : Runnable {
        override fun run() {
            body()
            // Reposts itself after body finishes, so each gap is counted from the end of the
            // previous run. The first run comes after timeMS.
            handler.postDelayed(this, timeMS)
        }
    }
    handler.postDelayed(t, timeMS)
    return handler
}
/**
 * Catches only Exception and logs its message. Errors still propagate.
 */
fun executeSafe(body: () -> Unit) {
    try {
        body()
    } catch (ex: Exception) {
        Log.e("exception", ex.localizedMessage ?: ex.toString())
    }
}
// Returns false only when d1 is after d2; true otherwise, also when a date is null or can't be parsed.
fun compareDates(d1: String?, d2: String?): Boolean {
    var result = true
    try {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // A null date becomes an empty string, which fails to parse and leaves result true.
        val date1: Date = sdf.parse(d1 ?: "")
        val date2: Date = sdf.parse(d2 ?: "")
        println("Date1" + sdf.format(date1))
        println("Date2" + sdf.format(date2))
        println()
        if (date1.after(date2)) {
            println("Date1 is after Date2")
            result = false
        }
        // The three checks exclude each other, so only one of them can change result.
        if (date1.before(date2)) {
            println("Date1 is before Date2")
            result = true
        }
        if (date1 == date2) {
            println("Date1 is equal Date2")
            result = true
        }
        println()
    } catch (ex: ParseException) {
        ex.printStackTrace()
    }
    return result
}
