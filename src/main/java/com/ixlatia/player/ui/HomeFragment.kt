/*
 * Acts as the home screen menu: every tappable item is wired to this fragment's onClick. Depending
 * on the item, it opens the live player, the contact screen, or a SelectionFragment for one of two
 * draw types. The draw screens open only when isInternet reports a connection; otherwise a toast
 * asks the user to enable it. Navigation goes through baselistener, and the draw type travels as a
 * Bundle argument under SelectionFragment.DRAWTYPE. On resume the fragment sets
 * HomePageActivity.index to 1, which the activity's toolbar reads.
 */
package com.ixlatia.player.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixlatia.player.R
import com.ixlatia.player.base.KotlinBaseFragment
import com.ixlatia.player.extension.isInternet
import com.ixlatia.player.extension.toast
import com.ixlatia.player.ui.contact.ContactFragment

class HomeFragment : KotlinBaseFragment(R.layout.fragment_home), View.OnClickListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.live_tv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.live_text).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.draw_tv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.contact_us).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.contact_us_tv).setOnClickListener(this)
        // The whole lucky_four row is clickable, not just an icon inside it.
        requireView().findViewById<LinearLayout>(R.id.lucky_four).let{
            it.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        // Ids not listed here fall through the when and do nothing.
        when(v!!.id) {
            R.id.live_tv -> {
                activity?.startActivity(Intent(activity, PlayerActivity::class.java))
            }
            R.id.live_text -> {
                activity?.startActivity(Intent(activity, PlayerActivity::class.java))
            }
            R.id.draw_tv -> {
                if (isInternet()) {
                    // The draw type is passed as an argument, so the same SelectionFragment class
                    // serves both the Pick and LuckyFour entries.
                    val drawType0 = Bundle().apply {
                        putString(SelectionFragment.DRAWTYPE, SelectionFragment.Pick)
                    }
                    baselistener.navigateToFragment(SelectionFragment::class, drawType0)
                }else{
                    toast("enable internet")
                }

            }
            R.id.contact_us, R.id.contact_us_tv -> {
                baselistener.navigateToFragment(ContactFragment::class)
            }
            R.id.lucky_four -> {
                if (isInternet()) {
                    val drawType4 = Bundle().apply {
                        putString(SelectionFragment.DRAWTYPE, SelectionFragment.LuckyFour)
                    }
                    baselistener.navigateToFragment(SelectionFragment::class, drawType4)
                }else{
                    toast("enable internet")
                }
            }
        }
    }

    /**
     * Returns Fragment.id, the identifier the fragment was given when it was added.
     */
    fun id(): Int {
        return id
    }

    override fun onResume() {
        super.onResume()
        // Marks home as the current screen, so the activity's home button shows a toast instead of
        // navigating again, and refresh reloads HomeFragment.
        HomePageActivity.index = 1
    }
}
