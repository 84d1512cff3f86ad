/*
 * Runs a search screen in which a keyword typed or picked from the history tags is saved to the
 * search history and then sent to the server. The history is kept in AppConfig as a JSON list.
 * showSearchRecord reads that list back and draws it as tags. vaSearch switches between three
 * children: 0 shows the history, 1 shows the results and 2 shows an empty-result page. doSearch
 * saves the keyword, redraws the history and then sets the child from the server's answer.
 */
package com.calvonex.smart.m.ui.act

import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.calvonex.basic.project.config.AppConfig
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.SearchAdapter
import com.calvonex.smart.m.bean.ExhibitSearch
import com.calvonex.smart.m.ext.KTextWatcher
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.zwf.commonutil.KeyboardUtil
import com.jaeger.library.StatusBarUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.activity_search.*

import org.jetbrains.anko.toast

class SearchActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_search
    private val adapter by lazy { SearchAdapter() }
    private val gson by lazy { Gson() }

    override fun initUIData() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        etSearch.addTextChangedListener(KTextWatcher().apply {
            afterTextChanged {
                if (it.isNullOrBlank()) {
                    ivClear.visibility = View.GONE
                    // Emptying the field goes back to the history view, even while results are
                    // shown.
                    vaSearch.displayedChild = 0
                } else {
                    ivClear.visibility = View.VISIBLE
                }
            }
        })

        tvCancel.setOnClickListener { finish() }
        ivClear.setOnClickListener {
            etSearch.setText("")
        }
        ivDelete.setOnClickListener {
            AppConfig.searchRecord = ""
            // The stored string is now empty, so the history is read back and redrawn with no
            // tags.
            showSearchRecord()
        }

        etSearch.setOnKeyListener { v, keyCode, event ->
            // Only the key press counts, not its release, so one Enter searches once.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                KeyboardUtil.closeKeyboard(etSearch, this)
                doSearch(etSearch.text.toString())
            }
            // Returning false leaves the key event unconsumed, so the view's own key handling
            // still runs.
            return@setOnKeyListener false
        }

        rvSearch.layoutManager = LinearLayoutManager(this)
        rvSearch.adapter = adapter

        // Draws the history when the screen first opens.
        showSearchRecord()
    }

    /**
     * Moves the keyword to the front of the stored history, so it is never listed twice and the
     * newest comes first; the saved list itself is not trimmed. A blank keyword is not kept; the
     * server answers its search with a message.
     */
    fun doSearch(keyword: String) {
        val list = AppConfig.getSearchRecord().toMutableList()
        if (keyword.isNotBlank()) {
            // For example, with history ["b","a","c"], searching "a" removes it, giving ["b","c"],
            // and the insert then gives ["a","b","c"].
            list.remove(keyword)
            list.add(0, keyword)
            AppConfig.searchRecord = gson.toJson(list)
        }
        // Redraws the tags before the request, which also shows child 0 until an answer arrives.
        showSearchRecord()

        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.search(keyword).subscribe(HttpSubsciber(object : HttpCallback<List<ExhibitSearch>>() {
                override fun onSuccess(t: List<ExhibitSearch>) {
                    if (t.isEmpty()) {
                        // An empty result list shows child 2 and leaves the adapter's old data in
                        // place.
                        vaSearch.displayedChild = 2
                    } else {
                        vaSearch.displayedChild = 1
                        adapter.setNewData(t)
                    }
                }

                override fun onError(vararg msg: String) {
                    // Shows the second message passed to onError.
                    toast(msg[1])
                }
            }, lifecycle))
        } else {
            // With no network the keyword is still saved, but no request is made.
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    private fun showSearchRecord() {
        vaSearch.displayedChild = 0

        val list = AppConfig.getSearchRecord()
        // Only the ten most recent keywords are shown
        val tagAdapter = object : TagAdapter<String>(if (list.size > 10) list.subList(0, 10) else list) {
            override fun getView(parent: FlowLayout, position: Int, keyword: String): View {
                val tvKeyword = LayoutInflater.from(this@SearchActivity).inflate(R.layout.item_search_record, tflSearchRecord, false) as TextView
                tvKeyword.text = keyword
                // Each tag's view runs a search for its own keyword when it is clicked.
                tvKeyword.setOnClickListener { doSearch(keyword) }
                return tvKeyword
            }
        }
        tflSearchRecord.adapter = tagAdapter

        // The position indexes the full list. Since only its first ten entries are shown, the
        // position matches the tag.
        tflSearchRecord.setOnTagClickListener { view: View, position: Int, parent: FlowLayout? ->
            val keyword = list[position]
            // Setting the text fires the watcher, so the clear button appears.
            etSearch.setText(keyword)
            doSearch(keyword)
            // Returning true marks the tag click as handled.
            return@setOnTagClickListener true
        }
    }
}
