/*
 * Replaces whatever fragments occupy the container id with the given one within the transaction.
 */
package com.ixlatia.player.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class FragmentReplace(val  container: Int) : FragmentBehaviour(){
    override fun execute(transaction: FragmentTransaction, fragment: Fragment?, tag :String?){
        // A null fragment throws here.
        transaction.replace(container ,fragment!! , tag)
    }
}
