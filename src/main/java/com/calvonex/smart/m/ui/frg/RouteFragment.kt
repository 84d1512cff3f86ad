/*
 * Shows the exhibits of one route in a vertical list. newInstance stores the RouteData in the
 * arguments under the key "RouteData", and initUIData reads it back under the same key and passes
 * its exhibit_list to the adapter.
 */
package com.calvonex.smart.m.ui.frg

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.calvonex.basic.template.base.BaseFragment
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.RouteAdapter
import com.calvonex.smart.m.bean.RouteData

//我的路线fragment
class RouteFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_route

    companion object {
        fun newInstance(routeData: RouteData): RouteFragment {
            return RouteFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("RouteData", routeData)
                arguments = bundle
            }
        }
    }

    override fun initUIData(view: View) {
        // Throws if the fragment was not created through newInstance, because the arguments or the
        // key would then be missing.
        val routeData = arguments!!.get("RouteData") as RouteData
        getView()!!.findViewById<RecyclerView>(R.id.rvRoute).layoutManager = LinearLayoutManager(_mActivity)
        getView()!!.findViewById<RecyclerView>(R.id.rvRoute).adapter = adapter
        adapter.setNewData(routeData.exhibit_list)
    }


    /**
     * Built on first access inside initUIData, so it exists before setNewData is called.
     */
    private val adapter: RouteAdapter by lazy {
        RouteAdapter()
    }


}
