/*
 * Strategy base letting callers pick how a transaction places a fragment.
 */
package com.ixlatia.player.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

abstract class FragmentBehaviour {

     abstract fun execute(transaction: FragmentTransaction, fragment: Fragment?, tag :String?)
}
