/*
 * Hosts five child pages in one container and switches which one is visible through a tab radio
 * group. On a first start it creates all five and loads them together with the first shown. If a
 * HomeFragment child already exists, it looks up the existing instances instead of adding new
 * ones. Each tab check goes through switchFragment, which shows the chosen page and hides the one
 * shown before.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.smart.m.R
import me.yokeyword.fragmentation.SupportFragment

class MainFragment : BaseFragment() {
	companion object {
		private const val FIRST = 0
		private const val SECOND = 1
		private const val THIRD = 2
		private const val FOURTH = 3
		private const val FIFTH = 4

		fun newInstance(): MainFragment {
			val args = Bundle()
			val fragment = MainFragment()
			fragment.arguments = args
			return fragment
		}
	}

	/**
	 * Slots are indexed by the position constants and filled in initUIData before any tab can be
	 * switched.
	 */
	private val mFragments = arrayOfNulls<SupportFragment>(5)
	private var curPosition = 0
	private var prePosition = 0

	override fun getLayoutId(): Int {
		return R.layout.fragment_main
	}

	override fun initUIData(view: View) {
		// A HomeFragment child means the pages were already loaded, as after re-creation, so
		// loading them again would stack duplicates in frameLayout.
		if (findChildFragment(HomeFragment::class.java) == null) {
			mFragments[FIRST] = HomeFragment.newInstance()
			mFragments[SECOND] = ServiceFragment.newInstance()
			mFragments[THIRD] = GuideFragment.newInstance()
			mFragments[FOURTH] = ActivityFragment.newInstance()
			mFragments[FIFTH] = MineFragment.newInstance()

			loadMultipleRootFragment(R.id.frameLayout, FIRST,
					mFragments[FIRST],
					mFragments[SECOND],
					mFragments[THIRD],
					mFragments[FOURTH],
					mFragments[FIFTH])
		} else {
			mFragments[FIRST] = findChildFragment(HomeFragment::class.java)
			mFragments[SECOND] = findChildFragment(ServiceFragment::class.java)
			mFragments[THIRD] = findChildFragment(GuideFragment::class.java)
			mFragments[FOURTH] = findChildFragment(ActivityFragment::class.java)
			mFragments[FIFTH] = findChildFragment(MineFragment::class.java)
		}

		// Any checked id other than the five tabs is ignored.
		this.view!!.findViewById<RadioGroup>(R.id.include).setOnCheckedChangeListener { _, checkedId ->
			when(checkedId) {
				R.id.rbTab1 -> switchFragment(FIRST)
				R.id.rbTab2 -> switchFragment(SECOND)
				R.id.rbTab3 -> switchFragment(THIRD)
				R.id.rbTab4 -> switchFragment(FOURTH)
				R.id.rbTab5 -> switchFragment(FIFTH)
			}
		}

		// curPosition starts at FIRST, matching the page shown at load, so this initial check
		// switches nothing.
		this.view!!.findViewById<RadioButton>(R.id.rbTab1).isChecked = true
	}

	/**
	 * Same position is a no-op; otherwise the new page is shown and the previous one hidden.
	 */
	private fun switchFragment(position: Int) {
		if (curPosition != position) {
			prePosition = curPosition
			curPosition = position
			showHideFragment(mFragments[curPosition], mFragments[prePosition])

		}
	}
}
