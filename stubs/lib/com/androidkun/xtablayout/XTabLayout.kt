// Stand-in for XTabLayout (com.androidkun.xtablayout): the design library's TabLayout under the name
// the layouts and code use.
package com.androidkun.xtablayout

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet

class XTabLayout : TabLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
