package com.calvonex.basic.template.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import me.yokeyword.fragmentation.SupportFragment
import org.jetbrains.anko.AnkoLogger

/**
 * @Description: 所有Fragment的基类
 * onCreateView 加载 getLayoutId()，视图创建后调用 initUIData(view)
 */
abstract class BaseFragment : SupportFragment(), AnkoLogger {

    /**
     * 获取layout id
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化控件；the view already exists here, so synthetic ids and requireView() work.
     */
    abstract fun initUIData(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUIData(view)
    }

    /**
     * The fragment's view; throws if it has none (before onCreateView or after onDestroyView).
     */
    fun requireView(): View = view!!
}
