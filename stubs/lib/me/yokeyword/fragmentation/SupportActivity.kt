// Stand-in for Fragmentation (me.yokeyword.fragmentation): an AppCompatActivity that loads and finds
// fragments by class over plain support fragment transactions (tag = class name).
package me.yokeyword.fragmentation

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

open class SupportActivity : AppCompatActivity() {

    @Suppress("UNCHECKED_CAST")
    fun <T : ISupportFragment> findFragment(fragmentClass: Class<T>): T? =
            supportFragmentManager.findFragmentByTag(fragmentClass.name) as T?

    fun loadRootFragment(containerId: Int, toFragment: ISupportFragment) {
        supportFragmentManager.beginTransaction()
                .replace(containerId, toFragment as Fragment, toFragment.javaClass.name)
                .commitAllowingStateLoss()
    }

    /** Back: pops the fragment back stack if it has entries, else finishes. */
    open fun onBackPressedSupport() {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
    }

    override fun onBackPressed() = onBackPressedSupport()
}
