/*
 * Adds the fragment into the container id within the transaction, keeping fragments already there.
 */
package com.ixlatia.player.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class FragmentAdd(private val container : Int) : FragmentBehaviour(){
    override fun execute(transaction: FragmentTransaction, fragment: Fragment?, tag :String?){
        // A null fragment throws here.
        transaction.add(container ,fragment!! , tag)
    }
}
