// Stand-in for Fragmentation (me.yokeyword.fragmentation): a support Fragment that loads, shows and
// hides child fragments over plain transactions (tag = class name) and reports when it becomes
// visible to the user.
package me.yokeyword.fragmentation

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

open class SupportFragment : Fragment(), ISupportFragment {
    protected lateinit var _mActivity: FragmentActivity

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        _mActivity = activity!!
    }

    /** Puts the fragment into the container in place of what is there, as a child fragment. */
    fun loadRootFragment(containerId: Int, toFragment: ISupportFragment?, addToBackStack: Boolean, allowAnimation: Boolean) {
        val fragment = toFragment as Fragment
        val ft = childFragmentManager.beginTransaction().replace(containerId, fragment, fragment.javaClass.name)
        if (addToBackStack) ft.addToBackStack(fragment.javaClass.name)
        ft.commitAllowingStateLoss()
    }

    /** Adds all as child fragments; only the one at showPosition stays shown. */
    fun loadMultipleRootFragment(containerId: Int, showPosition: Int, vararg toFragments: ISupportFragment?) {
        val ft = childFragmentManager.beginTransaction()
        toFragments.forEachIndexed { i, f ->
            val fragment = f as Fragment
            ft.add(containerId, fragment, fragment.javaClass.name)
            if (i != showPosition) ft.hide(fragment)
        }
        ft.commitAllowingStateLoss()
    }

    fun showHideFragment(showFragment: ISupportFragment?, hideFragment: ISupportFragment?) {
        val ft = childFragmentManager.beginTransaction().show(showFragment as Fragment)
        (hideFragment as Fragment?)?.let { ft.hide(it) }
        ft.commitAllowingStateLoss()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ISupportFragment> findFragment(fragmentClass: Class<T>): T? =
            _mActivity.supportFragmentManager.findFragmentByTag(fragmentClass.name) as T?

    @Suppress("UNCHECKED_CAST")
    fun <T : ISupportFragment> findChildFragment(fragmentClass: Class<T>): T? =
            childFragmentManager.findFragmentByTag(fragmentClass.name) as T?

    /** Called when the fragment becomes visible: resumed while shown, shown again, or made the current page. */
    open fun onSupportVisible() {}

    override fun onResume() {
        super.onResume()
        if (!isHidden && userVisibleHint) onSupportVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) onSupportVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed && !isHidden) onSupportVisible()
    }
}
