/*
 * Wraps either a header string or one TraceBean row as a SectionEntity for a sectioned list.
 */
package com.calvonex.smart.m.bean

import com.chad.library.adapter.base.entity.SectionEntity

class TraceSection : SectionEntity<TraceBean> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(t: TraceBean) : super(t)
}
