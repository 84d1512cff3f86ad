// Stand-in for the app-update server behind UpdateApi (UpdateHelper's base URL): answers
// checkAppUpdate with "2001" when the asked version is the latest, "2002" and the newer version's
// info when publish() has set one, "2004" for a request without app key or secret; it also serves
// the published .apk.
package com.calvonex.stubs.server

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress

class UpdateServer {
    private val server = MockWebServer()
    /** The published version: its code, name, log and .apk bytes; null answers "latest" to all. */
    @Volatile var latest: Triple<Int, String, String>? = null
    @Volatile var apk = ByteArray(0)
    /** Every checkAppUpdate request received. */
    val checks = mutableListOf<RecordedRequest>()

    fun publish(versionNo: Int, versionName: String, log: String, bytes: ByteArray = "PK stand-in apk $versionName".toByteArray()) {
        latest = Triple(versionNo, versionName, log)
        apk = bytes
    }

    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                if (url.encodedPath().endsWith(".apk")) {
                    return MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(Buffer().write(apk))
                }
                checks.add(request)
                val l = latest
                val (status, msg) = when {
                    url.queryParameter("appKey").isNullOrBlank() || url.queryParameter("appSecret").isNullOrBlank() -> "2004" to "缺少应用信息"
                    l == null || (url.queryParameter("verCode")?.toIntOrNull() ?: 0) >= l.first -> "2001" to "已是最新版本"
                    else -> "2002" to "发现新版本"
                }
                val info = if (status == "2002") obj("versionNo" to l!!.first.toString(), "versionName" to l.second,
                    "versionUrl" to "http://127.0.0.1:${server.port}/APPCloud/download/app-${l.first}.apk", "versionLog" to l.third) else null
                return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(obj("status" to status, "msg" to msg, "versionInfo" to info).toString())
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}/APPCloud/"
    }

    fun shutdown() = server.shutdown()
}
