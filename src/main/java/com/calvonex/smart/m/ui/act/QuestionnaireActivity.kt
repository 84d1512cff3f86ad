/*
 * Shows a list of questionnaires. initUIData styles the status bar, makes the title bar's back
 * button finish the screen, attaches the lazily built adapter to the RecyclerView and then calls
 * questionnaireList. That method checks connectivity, requests the list through HttpHelper and
 * passes a successful result to the adapter. A failed request or a missing network only raises a
 * toast, so the list stays empty.
 */
package com.calvonex.smart.m.ui.act

import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView

import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.QuestionnaireAdapter
import com.calvonex.smart.m.bean.QuestionnaireBean
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_questionnaire.*

import org.jetbrains.anko.find
import org.jetbrains.anko.toast

class QuestionnaireActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_questionnaire

    /**
     * Created on first read, which happens when initUIData assigns it to the RecyclerView, so that
     * same instance later receives the fetched data.
     */
    private val adapter: QuestionnaireAdapter by lazy { QuestionnaireAdapter() }

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "调查问卷"
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener {
            finish()
        }

        with(rvQuestionnaire) {
            layoutManager = LinearLayoutManager(this@QuestionnaireActivity)
            // Inside with, a bare adapter means the RecyclerView's own property, so the activity's
            // field needs the qualified this reference.
            adapter = this@QuestionnaireActivity.adapter
        }

        questionnaireList()
    }

    private fun questionnaireList() {
        if (CommonUtil.isNetworkConnected())
            HttpHelper.questionnaireList().subscribe(HttpSubsciber(object : HttpCallback<List<QuestionnaireBean>>() {
                override fun onSuccess(t: List<QuestionnaireBean>) {
                    adapter.setNewData(t)
                }

                override fun onError(vararg msg: String) {
                    toast(msg[1].toString())
                }
            }, lifecycle))
        else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }
}
