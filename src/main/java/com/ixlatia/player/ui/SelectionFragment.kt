/*
 * Lets the user pick a start and end date, fetches draw records for that range from one of two API
 * endpoints chosen by a fragment argument, and shows them grouped by date or shows an empty-state
 * message. onViewCreated wires the click listeners, sets both date labels to today and fires a
 * first request. Later requests go through getData, which checks connectivity and date order. The
 * two TextView labels hold the chosen range as unpadded "year-month-day" text: the dialogs write
 * it and the requests read it back. One shared ProgressDialog is shown before each request and
 * hidden in the callback branches.
 */
package com.ixlatia.player.ui

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixlatia.player.R
import com.ixlatia.player.base.KotlinBaseFragment
import com.ixlatia.player.extension.compareDates
import com.ixlatia.player.extension.gone
import com.ixlatia.player.extension.isInternet
import com.ixlatia.player.extension.toast
import com.ixlatia.player.extension.visible
import com.ixlatia.player.listeners.Api_Hitter
import com.ixlatia.player.listeners.draw_bean.DrawResponse
import com.ixlatia.player.listeners.draw_bean.ErrorModel
import java.io.IOException
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectionFragment : KotlinBaseFragment(R.layout.fragment_selection) {
    /**
     * Set once to the current moment in onViewCreated. Both dialogs open on this day, not on the
     * last picked date, because the listeners only change label text.
     */
    var date: Calendar? = null
    /**
     * These three hold today's parts as unpadded strings and are only written in onViewCreated, so
     * a Calendar MONTH of 2 is stored as "3".
     */
    var SelectedDay: String = ""
    var SelectedMonth: String = ""
    var SelectedYear: String = ""
    /**
     * Created in onViewCreated; getDrawList dereferences it with !!, so a request before
     * onViewCreated would throw.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Lazy, so the adapter is built on first access in onViewCreated; context!! throws if that
     * first access happens while detached.
     */
    val adapter by lazy { DrawDateAdapter(context!!) }


    /**
     * DRAWTYPE is the argument key. Pick selects getDrawList, and any other value, LuckyFour
     * included, selects getLuckyDrawList.
     */
    companion object {
        const val DRAWTYPE = "DrawType"
        const val Pick = "0"
        const val LuckyFour = "4"
    }

    /**
     * Thin wrappers so the Retrofit callback can toggle visibility through the view extensions.
     */
    private fun visible(view: View) = view.visible()
    private fun gone(view: View) = view.gone()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<TextView>(R.id.txtDate).setOnClickListener {
            startDateDialog()
        }
        requireView().findViewById<TextView>(R.id.txtEndDate).setOnClickListener {
            endDateDialog()
        }

        // Picking dates never fetches by itself; only this icon sends a request for the current
        // labels.
        requireView().findViewById<ImageView>(R.id.calendar).setOnClickListener {
            getData()
        }

        progressDialog = ProgressDialog(context)
        progressDialog!!.setMessage("Wait a sec...")
        progressDialog!!.setCanceledOnTouchOutside(false)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter

        // The adapter is cleared before the first fetch so a recreated view starts with an empty
        // list.
        adapter.clear()
        date = Calendar.getInstance()
        adapter.notifyDataSetChanged()
        SelectedYear = date!!.get(Calendar.YEAR).toString()
        SelectedMonth = (date!!.get(Calendar.MONTH) + 1).toString()
        SelectedDay = date!!.get(Calendar.DAY_OF_MONTH).toString()
        requireView().findViewById<TextView>(R.id.txtDate).text =
            SelectedYear + "-" + SelectedMonth + "-" + SelectedDay
        requireView().findViewById<TextView>(R.id.txtEndDate).text =
            SelectedYear + "-" + SelectedMonth + "-" + SelectedDay
        // The first request passes txtDate for both bounds, so it covers today alone.
        getDrawList(
            requireView().findViewById<TextView>(R.id.txtDate).text.toString(),
            requireView().findViewById<TextView>(R.id.txtDate).text.toString()
        )
    }


    /**
     * Requests only when there is connectivity and compareDates(startDate, endDate) returns true;
     * otherwise the user gets a toast.
     */
    private fun getData() {
        if (!isInternet())
            toast("enable internet")
        else {
            val startDate = requireView().findViewById<TextView>(R.id.txtDate).text.toString()
            val endDate = requireView().findViewById<TextView>(R.id.txtEndDate).text.toString()
            if (compareDates(startDate, endDate)) {
                getDrawList(
                    requireView().findViewById<TextView>(R.id.txtDate).text.toString(),
                    requireView().findViewById<TextView>(R.id.txtEndDate).text.toString()
                )
            } else
                toast("End date cannot before start date")
        }
    }

    /**
     * The picker reports a zero-based month, so monthOfYear 0 and dayOfMonth 5 produce the text
     * "…-1-5".
     */
    private fun startDateDialog() {
        val listener =
            OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val month = monthOfYear + 1
                requireView().findViewById<TextView>(R.id.txtDate).text =
                    "$year-$month-$dayOfMonth"
            }
        DatePickerDialog(
            requireActivity(),
            listener,
            date!!.get(Calendar.YEAR),
            date!!.get(Calendar.MONTH),
            date!!.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    /**
     * Mirrors startDateDialog but writes txtEndDate, and likewise opens on the fixed date field.
     */
    private fun endDateDialog() {
        val listener =
            OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val month = monthOfYear + 1
                requireView().findViewById<TextView>(R.id.txtEndDate).text =
                    "$year-$month-$dayOfMonth"
            }
        DatePickerDialog(
            requireActivity(),
            listener,
            date!!.get(Calendar.YEAR),
            date!!.get(Calendar.MONTH),
            date!!.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    override fun onResume() {
        super.onResume()
        // Records 3 in HomePageActivity.index each time this fragment resumes.
        HomePageActivity.index = 3
    }


    override fun onDestroyView() {
        // The callbacks only hide the shared dialog, so it is dismissed here before the view goes
        // away.
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    /*Error PopUp*/
    private fun showErrorPopup() {
        // Pressing OK calls the activity's onBackPressed, so an error leaves this screen; touches
        // outside the dialog do not close it.
        val alertDialog = AlertDialog.Builder(requireActivity())
        alertDialog.setTitle("Lucky Music").setMessage("Something went wrong \nPlease try again")
            .setPositiveButton("OK") { dialog: DialogInterface?, which: Int ->
                activity?.onBackPressed()
            }
        val alert = alertDialog.create()
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    // get draw list api call
    private fun getDrawList(selectedDate: String, endDate: String) {
        // The dialog shown here is hidden by the callback branches below.
        progressDialog!!.show()
        val gson = Gson()
        // With no arguments or no DRAWTYPE entry, type falls back to Pick.
        val type = arguments?.getString(DRAWTYPE, Pick) ?: Pick

        var drawListCall: Call<JsonObject>? = null
        // Both endpoints get the same range and the same "getDrawValue" third argument.
        if (type == Pick) {
            drawListCall =
                Api_Hitter.ApiInterface(activity).getDrawList(selectedDate, endDate, "getDrawValue")
        } else {
            drawListCall =
                Api_Hitter.ApiInterface(activity).getLuckyDrawList(selectedDate, endDate, "getDrawValue")
        }

        // enqueue runs the call asynchronously, so either callback can arrive after the view or
        // activity is gone.
        drawListCall?.enqueue(object : Callback<JsonObject?>{
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                progressDialog!!.hide()
                // A fragment that has left its activity has no screen for the toast or the popup.
                if (activity == null) return
                Toast.makeText(activity, "Error1", Toast.LENGTH_LONG).show()
                showErrorPopup()
            }

            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>,
            ) {
                // If the fragment is detached, it returns with nothing shown or updated.
                if (activity == null) return
                // With no body but an error body, the error body is decoded into ErrorModel and
                // its message is toasted, with empty text when the message is null.
                if (response.body() == null && response.errorBody() != null) {

                    // Uses the shared Retrofit instance's converter with an empty annotation array
                    // to parse the error JSON.
                    val converter =
                        Api_Hitter.retrofit!!.responseBodyConverter<ErrorModel>(
                            ErrorModel::class.java,
                            arrayOfNulls(0)
                        )
                    val error: ErrorModel?

                    try {
                        error = converter.convert(response.errorBody()!!)
                        progressDialog?.hide()
                        Toast.makeText(
                            activity,
                            error?.message ?: "",
                            Toast.LENGTH_SHORT
                        ).show()

                    } catch (e1: IOException) {
                        // If the error body cannot be read, a generic toast and the error popup
                        // are shown instead.
                        progressDialog!!.hide()
                        Toast.makeText(activity, "Error2", Toast.LENGTH_LONG).show()
                        showErrorPopup()
                        e1.printStackTrace()
                    }
                } else if (response.body() != null) {
                    // view is null after onDestroyView, so the UI updates below are skipped once
                    // the layout is gone.
                    if (view?.findViewById<LinearLayout>(R.id.layout_draw) != null) {
                        // The raw JSON is read first; a "Failure" Status empties the list and
                        // shows the server's "Message" in txtEmpty.
                        val status =
                            response.body()!!["Status"]
                        if (status.asString == "Failure") {
                            adapter.clear()
                            adapter.notifyDataSetChanged()
                            gone(requireView().findViewById<LinearLayout>(R.id.layout_draw))
                            if (requireView().findViewById<TextView>(R.id.txtEmpty) != null) {
                                visible(requireView().findViewById<TextView>(R.id.txtEmpty))
                            }
                            requireView().findViewById<TextView>(R.id.txtEmpty).text =
                                response.body()!!["Message"].asString
                        } else {
                            // Any other status is parsed in full into DrawResponse with Gson.
                            val drawResponse =
                                gson.fromJson(response.body(), DrawResponse::class.java)

                            // A missing or empty drawData list counts as no records.
                            if (drawResponse!!.drawData == null || drawResponse.drawData!!
                                    .isEmpty()
                            ) {

                                gone(requireView().findViewById<LinearLayout>(R.id.layout_draw))
                                if (requireView().findViewById<TextView>(R.id.txtEmpty) != null) {
                                    visible(requireView().findViewById<TextView>(R.id.txtEmpty))
                                }

                                requireView().findViewById<TextView>(R.id.txtEmpty).text =
                                    "No Record Found"
                            } else {
                                if (requireView().findViewById<TextView>(R.id.txtEmpty) != null) {
                                    gone(requireView().findViewById<TextView>(R.id.txtEmpty))
                                }
                                visible(requireView().findViewById<LinearLayout>(R.id.layout_draw))
                                // Null entries are dropped and a null date becomes the key "".
                                // groupBy keeps first-seen key order, so entries dated A, B, A
                                // become [(A, [first, third]), (B, [second])].
                                val groupByData = drawResponse.drawData!!.filterNotNull().groupBy { it.date ?: "" }.toList()
                                // txtEmpty is hidden here but still gets the first raw entry's
                                // date; toString turns a null into the word null.
                                requireView().findViewById<TextView>(R.id.txtEmpty).text =
                                    drawResponse.drawData!![0]?.date.toString()

                                // Clearing before adding replaces the previous range's groups
                                // instead of appending to them.
                                adapter.clear()
                                adapter.add(groupByData)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                    // Only the success-body branch reaches here, also when the view is already gone.
                    // The error-body branch hides the dialog itself.
                    if (progressDialog != null) {
                        progressDialog!!.hide()
                    }
                }
            }

        })
    }
}
