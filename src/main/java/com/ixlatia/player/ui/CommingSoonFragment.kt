/*
 * A placeholder screen that sets HomePageActivity's shared index to 2 each time it resumes.
 */
package com.ixlatia.player.ui

import com.ixlatia.player.R
import com.ixlatia.player.base.KotlinBaseFragment

class CommingSoonFragment : KotlinBaseFragment(R.layout.fragment_comming_soon) {
    override fun onResume() {
        super.onResume()
        HomePageActivity.index = 2
    }
}
