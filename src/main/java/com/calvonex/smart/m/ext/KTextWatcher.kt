/*
 * Lets a TextView attach a watcher through a block. textWatcher creates a KTextWatcher, runs the
 * block to store an after-change callback, then registers the watcher. The before-change and
 * on-change events do nothing.
 */
package com.calvonex.smart.m.ext

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

fun TextView.textWatcher(init: KTextWatcher.() -> Unit) {
    val watcher = KTextWatcher()
    watcher.init()
    this.addTextChangedListener(watcher)

}

/**
 * TextWatcher whose afterTextChanged is set with a block: KTextWatcher().apply { afterTextChanged { s -> } }
 */
class KTextWatcher : TextWatcher {

    /**
     * Stays null until afterTextChanged(block) is called. A later call replaces the earlier block.
     */
    private var afterTextChangedBlock: ((Editable?) -> Unit)? = null

    fun afterTextChanged(block: (Editable?) -> Unit) {
        afterTextChangedBlock = block
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChangedBlock?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
