/*
 * Lists the draws of one date, each row showing the draw time without seconds and the draw value.
 * DrawDateAdapter creates one instance per date row and fills it with add. Both add and clear are
 * followed by a full refresh.
 */
package com.ixlatia.player.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixlatia.player.R
import com.ixlatia.player.listeners.draw_bean.DrawDataItem

class DrawListAdapter( val context: Context) :
    RecyclerView.Adapter<DrawListAdapter.MyViewHolder>() {
    var data = ArrayList<DrawDataItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_drawlist, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = data[position]
        // A missing time becomes an empty string, which the helper returns unchanged.
        holder.itemView.findViewById<TextView>(R.id.draw_time).text =
            removeSecondsFromTimeString(item.time ?: "")

        holder.itemView.findViewById<TextView>(R.id.draw).text = item.draw

        Log.e("TAG", "onBindViewHolder:data.draw " + item.draw)
        Log.e("TAG", "onBindViewHolder:data " + item)
    }

    /**
     * Splits on spaces, keeps the first five characters of the first part and re-attaches the
     * second part, so "07:30:00 PM" becomes "07:30 PM"; any later parts are dropped, and text
     * without a space is returned as is.
     */
    private fun removeSecondsFromTimeString(time: String): CharSequence {
        val split = time.split(" ")
        return if (split.size > 1) {
            split[0].substring(0, 5) + " " + split[1]
        } else {
            split[0]
        }
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        Log.e("TAG", "getItemCount: "+data.size )
        return data.size
    }

    fun add(dataItem: ArrayList<DrawDataItem>) {
        data.addAll(dataItem)
        notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }
}
