/*
 * Shows draw results grouped by date, with one row per date. Each row displays its date
 * reformatted as a weekday heading and gets a fresh DrawListAdapter in its nested RecyclerView to
 * list that date's draws. Callers fill the list through add, which appends rather than replaces,
 * so clear must run first to avoid duplicated dates; both redraw the whole list.
 */
package com.ixlatia.player.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixlatia.player.R
import com.ixlatia.player.listeners.draw_bean.DrawDataItem

import java.text.SimpleDateFormat
import java.util.Locale

class DrawDateAdapter( val context: Context) :
    RecyclerView.Adapter<DrawDateAdapter.MyViewHolder>() {
    /**
     * Each pair holds a date string, expected as yyyy-MM-dd, and the draws that fall on that date.
     */
    var data  = ArrayList<Pair<String, List<DrawDataItem>>>()

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_date, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.findViewById<TextView>(R.id.draw_date).text = formatDate(item.first)
        // A new inner adapter is built on every bind, so a recycled row shows only the current
        // date's draws.
        val adapter = DrawListAdapter(context)
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter =
            adapter
        adapter.add(item.second as ArrayList<DrawDataItem>)
    }

    /**
     * The output is the full weekday, the abbreviated month, the day and the year in the device's
     * default locale; text without a hyphen yields an empty heading.
     */
    fun formatDate(dateString: String): String {
        val originFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val actualFormat = SimpleDateFormat("EEEE, MMM d, yyyy", Locale.getDefault())

        return if (dateString.contains("-")) {
            actualFormat.format(originFormat.parse(dateString))
        } else {
            ""
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun add(dataItem: List<Pair<String, List<DrawDataItem>>>) {
        data.addAll(dataItem)
        notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }
}
