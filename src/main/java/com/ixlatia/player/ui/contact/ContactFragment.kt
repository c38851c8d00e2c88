/*
 * Shows the contact text stored in preferences under "ContactText", or "Updating Soon" when none
 * is stored, and on each resume writes 4 into the shared HomePageActivity.index.
 */
package com.ixlatia.player.ui.contact

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixlatia.player.R
import com.ixlatia.player.app.pref
import com.ixlatia.player.base.KotlinBaseFragment
import com.ixlatia.player.ui.HomePageActivity

class ContactFragment : KotlinBaseFragment(R.layout.fragment_contact) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.contact_text).text = pref.get<String>("ContactText", "Updating Soon")
    }

    override fun onResume() {
        super.onResume()
        // This is set on every resume, not once, so coming back to this fragment restores the
        // value.
        HomePageActivity.index = 4
    }
}
