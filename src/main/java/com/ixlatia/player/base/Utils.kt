/*
 * Gathers Android helpers for toasts, keyboard hiding, green-titled AlertDialogs, email checks,
 * network state, orientation locking, activity navigation and string preferences. Each dialog
 * builder colours its title through a span, shows the dialog, then tints the title divider if the
 * current layout has one. Button clicks reach callers through the nested Method interface.
 * setPrefrence and getPrefrence open the same private SharedPreferences file by name, so a value
 * written by one is read back by the other. hideSoftKeyboard is shared by setupUI and
 * gotoActivity.
 */
package com.ixlatia.player.base

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import java.util.regex.Pattern

class Utils {

    /**
     * Parsed by Color.parseColor each time a dialog is built; a string it cannot parse makes every
     * dialog method throw IllegalArgumentException.
     */
    var green = "#96cc45"

    fun setLeadingZero(no: Int): String {
        var leadingZero = "" + no
        // Only 0 to 9 get a zero in front: 7 becomes "07", 12 stays "12" and -5 stays "-5".
        if (no in 0..9) {
            leadingZero = "0" + no
        }

        return leadingZero.trim { it <= ' ' }
    }

    fun showToastS(text: String, context: Context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun setupUI(view: View, activity: Activity) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (view !is EditText) {
            // Returning false leaves the touch unconsumed, so the view's own click and scroll
            // handling still runs. Only this view gets the listener, not its children, and any
            // earlier touch listener on it is replaced.
            view.setOnTouchListener(View.OnTouchListener { v, event ->
                hideSoftKeyboard(activity)
                false
            })
        }
    }

    /**
     * Single positive button; with a null method1 the click only closes the dialog, since
     * AlertDialog buttons dismiss after their handler runs.
     */
    fun createSimpleDialog1(context: Context, title: String, msg: String,
                            btnLabel1: String, method1: Method?): Dialog {

        val s = SpannableString(title)
        s.setSpan(ForegroundColorSpan(Color.parseColor(green)), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val builder = AlertDialog.Builder(context)
                .setTitle(s)
                .setMessage(msg)
                .setPositiveButton(btnLabel1
                ) { dialog, which -> method1?.execute() }

        // show() builds the dialog's views, so the divider can only be looked up after this call.
        // Today's dialog layouts have no title divider; then only the title is coloured.
        val d = builder.show()

        // With null type and package, getIdentifier reads the full "package:type/name" form. It
        // returns 0 when no such resource exists, and the ?. below then skips the tint.
        val dividerId = d.context.resources.getIdentifier(
                "android:id/titleDivider", null, null)

        val divider = d.findViewById<View>(dividerId)
        divider?.setBackgroundColor(Color.parseColor(green))
        return d
    }
    /**
     * Two buttons: the positive one runs method1, the negative one only dismisses.
     */
    fun createSimpleDialog(context: Context, title: String, msg: String,
                           btnLabel1: String, btnLabel2: String, method1: Method?): Dialog {

        val s = SpannableString(title)
        s.setSpan(ForegroundColorSpan(Color.parseColor(green)), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val builder = AlertDialog.Builder(context)
                .setTitle(s)
                .setMessage(msg)
                .setPositiveButton(btnLabel1
                ) { dialog, which -> method1?.execute() }
                .setNegativeButton(btnLabel2
                ) { dialog, which -> dialog.dismiss() }

        val d = builder.show()

        val dividerId = d.context.resources.getIdentifier(
                "android:id/titleDivider", null, null)

        val divider = d.findViewById<View>(dividerId)
        divider?.setBackgroundColor(Color.parseColor(green))
        return d
    }
    /**
     * One negative button that only dismisses; no callback is run.
     */
    fun createSimpleDialogone(context: Context, title: String, msg: String,
                           btnLabel1: String): Dialog {

        val s = SpannableString(title)
        s.setSpan(ForegroundColorSpan(Color.parseColor(green)), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val builder = AlertDialog.Builder(context)
                .setTitle(s)
                .setMessage(msg)
                .setNegativeButton(btnLabel1
                ) { dialog, which -> dialog.dismiss() }

        val d = builder.show()

        val dividerId = d.context.resources.getIdentifier(
                "android:id/titleDivider", null, null)

        val divider = d.findViewById<View>(dividerId)
        divider?.setBackgroundColor(Color.parseColor(green))
        return d
    }


    /**
     * Unlike the overload above, the negative button runs method2 instead of dismissing by hand.
     * Both buttons still close the dialog by default AlertDialog behaviour.
     */
    fun createSimpleDialog(context: Context, title: String, msg: String,
                           btnLabel1: String, btnLabel2: String, method1: Method?, method2: Method?): Dialog {

        val s = SpannableString(title)
        s.setSpan(ForegroundColorSpan(Color.parseColor(green)), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val builder = AlertDialog.Builder(context)
                .setTitle(s)
                .setMessage(msg)
                .setPositiveButton(btnLabel1
                ) { dialog, which -> method1?.execute() }
                .setNegativeButton(btnLabel2
                ) { dialog, which -> method2?.execute() }

        val d = builder.show()

        val dividerId = d.context.resources.getIdentifier(
                "android:id/titleDivider", null, null)

        val divider = d.findViewById<View>(dividerId)
        divider?.setBackgroundColor(Color.parseColor(green))
        return d
    }

    fun showToastShort(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun isEmailValid(email: String): Boolean {
        var isValid = false

        val expression = "^[a-z0-9!#\$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#\$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\$"
        val pattern = Pattern.compile(expression,
                Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(email)
        if (matcher.matches()) {
            isValid = true
        }
        return isValid
    }

    fun brandAlertDialog(dialog: AlertDialog) {
        try {
            // Uses the separate name, type and package arguments rather than the qualified string
            // of the other dialog methods; both forms name the same framework id.
            val dividerId = dialog.context.getResources()
                    .getIdentifier("titleDivider", "id", "android")
            // The try block means a dialog whose window has no title divider only logs a stack
            // trace here.
            val divider = dialog.getWindow()!!.getDecorView().findViewById<View>(dividerId)
            divider.setBackgroundColor(Color.parseColor(green))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Returns false when there is no active network, and true only when the active one reports
     * connected. ConnectivityManager needs the ACCESS_NETWORK_STATE permission for this query.
     */
    fun checkNetworkConnection(c: Context): Boolean {

        val connMgr = c.getSystemService(Activity.CONNECTIVITY_SERVICE) as ConnectivityManager

        var flag = false
        val networkInfo = connMgr.activeNetworkInfo

        if (networkInfo != null) {
            flag = networkInfo.isConnected
        }

        return flag
    }

    /**
     * Title text is fixed and buttons are labelled from Constants. The positive button runs
     * method, and the negative one only dismisses.
     */
    fun exitDialog(context: Context, msg: String, method: Method?): Dialog {

        val chars = "Achai a Vaga"

        val s = SpannableString(chars)
        s.setSpan(ForegroundColorSpan(Color.parseColor(green)), 0, chars.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val builder = AlertDialog.Builder(context)
                .setTitle(s)
                .setMessage(msg)
                .setPositiveButton(Constants.ok
                ) { dialog, which -> method?.execute() }
                .setNegativeButton(Constants.cancel
                ) { dialog, which -> dialog.dismiss() }

        val d = builder.show()

        val dividerId = d.context.resources.getIdentifier(
                "android:id/titleDivider", null, null)

        val divider = d.findViewById<View>(dividerId)
        divider?.setBackgroundColor(Color.parseColor(green))
        return d
    }

    fun write(message: String) {
        println(message)
    }

    /**
     * Each Utils instance creates its own second Utils on first access. Kotlin's default lazy is
     * synchronized, so it is built once per owner.
     */
    val utils: Utils by lazy { Utils() }


    interface Method {
        fun execute()
    }

    /**
     * Locks the current axis but lets the sensor flip it 180 degrees. Any orientation that is not
     * landscape, including undefined, is locked to portrait.
     */
    fun sreenLock(activity: Activity) {
        val orientation = activity.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        else
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT


    }

    /**
     * Does nothing for a null activity, or when no view has focus or the focused view has no
     * window token. Exceptions are printed, not thrown.
     */
    fun hideSoftKeyboard(activity: Activity?) {
        if (activity != null)
            try {
                val inputMethodManager = activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                val v = activity.currentFocus
                if (v != null && activity.currentFocus!!.windowToken != null)
                    inputMethodManager.hideSoftInputFromWindow(
                            activity.currentFocus!!.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

    }


    /**
     * The keyboard is hidden before leaving the screen. The bundle is stored under the
     * Intent.EXTRA_INTENT key, so the started activity must read it from that extra rather than
     * from the top-level extras.
     */
    protected fun gotoActivity(activity: Activity, classActivity: Class<*>, bundle: Bundle?) {
        utils.hideSoftKeyboard(activity)
        val intent = Intent(activity, classActivity)
        if (bundle != null)
            intent.putExtra(Intent.EXTRA_INTENT, bundle)
        activity.startActivity(intent)

    }

    /**
     * Every value must be a String: any other type fails the cast with ClassCastException, and a
     * null value fails it too. Each key is committed on its own, so a failure part way leaves
     * earlier keys saved.
     */
    fun setPreferenceFromNormalLogin(context: Context, forSharedPref: Bundle) {
        if (forSharedPref.size() > 0) {
            for (key in forSharedPref.keySet()) {
                val value = forSharedPref.get(key) as String
                setPrefrence(context, key, value)

            }
        }
    }

    fun setPrefrence(context: Context, key: String, value: String) {
        val prefrence = context.getSharedPreferences("ParkingApp", Context.MODE_PRIVATE)
        val editor = prefrence.edit()
        editor.putString(key, value)
        // commit writes synchronously; its success flag is discarded.
        editor.commit()
    }

    fun getPrefrence(context: Context, key: String): String? {
        val prefrence = context.getSharedPreferences("ParkingApp", Context.MODE_PRIVATE)
        // A missing key gives "" rather than null, though the return type allows null.
        return prefrence.getString(key, "")
    }


}
