// Stand-in for the app maker's share library (com.calvonex.zwf.sharelogin): what is shared.
package com.calvonex.zwf.sharelogin.content

class ShareContent(val title: String?, val summary: String?, val targetUrl: String?, val imageUrl: String?,
                   val thumb: ByteArray?)
