/*
 * A fragment built from a layout id; baselistener casts its activity, so the host must be a
 * KotlinBaseActivity.
 */
package com.ixlatia.player.base

import androidx.fragment.app.Fragment

abstract class KotlinBaseFragment(layoutId: Int) : Fragment(layoutId) {

    /** The hosting activity's navigation. */
    val baselistener: KotlinBaseActivity
        get() = requireActivity() as KotlinBaseActivity
}
