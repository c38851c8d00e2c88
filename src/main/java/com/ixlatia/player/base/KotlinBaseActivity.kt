package com.ixlatia.player.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

/**
 * Hosts fragments in [container]: the first one added through FragmentAdd, later ones replaced
 * through FragmentReplace onto the back stack, each tagged with its class's simple name.
 */
abstract class KotlinBaseActivity(private val container: Int = 0) : AppCompatActivity() {

    fun addFragment(fragment: Class<out Fragment>, bundle: Bundle?, tag: String) {
        show(FragmentAdd(container), fragment, bundle, tag, false)
    }

    fun navigateToFragment(fragment: KClass<out Fragment>, bundle: Bundle? = null) {
        show(FragmentReplace(container), fragment.java, bundle, fragment.java.simpleName, true)
    }

    /** Detaches and reattaches the fragment tagged [tag], so that its view is made anew. */
    fun refreshFragment(tag: String) {
        val fragment = supportFragmentManager.findFragmentByTag(tag) ?: return
        supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        supportFragmentManager.beginTransaction().attach(fragment).commitNow()
    }

    fun openActivity(activity: KClass<out Activity>) {
        startActivity(Intent(this, activity.java))
    }

    private fun show(behaviour: FragmentBehaviour, fragment: Class<out Fragment>, bundle: Bundle?,
                     tag: String, backStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        behaviour.execute(transaction, fragment.getDeclaredConstructor().newInstance().apply { arguments = bundle }, tag)
        if (backStack) transaction.addToBackStack(tag)
        transaction.commit()
    }
}
