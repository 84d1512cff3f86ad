/*
 * Tests of the HTTP layer: HttpHelper requests go through HttpSubsciber into an HttpCallback,
 * against the stub server or a MockWebServer. Got keeps the success value or the error strings,
 * and Screen is a lifecycle owner that starts resumed and whose registry the subscriber is bound
 * to. call() subscribes and by default polls until either field is set; callers pass wait=false
 * when no answer should arrive or when they wait another way. Requests that the stub server saw
 * are read under the store lock.
 */
package com.calvonex.smart.m

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpResponse
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.smart.m.http.HttpApi
import com.calvonex.smart.m.http.HttpHelper
import io.reactivex.Observable
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HttpLayerTest : AppTest() {
    private class Got<T> : HttpCallback<T>() {
        var data: T? = null
        var err: List<String>? = null
        override fun onSuccess(t: T) { data = t }
        override fun onError(vararg msg: String) { err = msg.toList() }
    }

    private class Screen : LifecycleOwner {
        /**
         * Resumed from the start, so the subscriber treats the screen as alive until a test sends
         * ON_DESTROY.
         */
        val reg = LifecycleRegistry(this).apply { handleLifecycleEvent(Lifecycle.Event.ON_RESUME) }
        override fun getLifecycle() = reg
    }

    private val screen = Screen()

    private fun <T : Any> call(o: Observable<T>, wait: Boolean = true) = Got<T>().also { g ->
        o.subscribe(HttpSubsciber(g, screen.reg))
        if (wait) waitFor { g.data != null || g.err != null }
    }

    private fun sent(path: String) = synchronized(store) { server.requests.last { it.path!!.contains(path) } }

    @Test
    fun statusGivesDataOrItsErrorWithCommonHeaderAndParameter() {
        val device = call(HttpHelper.reqDeviceNo()).data!!
        assertTrue(synchronized(store) { device in store.devices })
        // Another status at HTTP 200 passes the bad-request interceptor unchanged (the update check relies on it).
        assertEquals(listOf("405", "登录已过期，请重新登录"), call(HttpHelper.reqUserInfo()).err)
        assertEquals("验证码已发送至邮箱", call(HttpHelper.reqVCode("v@example.org", 1)).data)
        val get = sent("request_deviceno")
        assertEquals("application/json", get.getHeader("Accept"))
        // The common parameter p=a goes in the GET query and also at the end of the POST form,
        // where '@' is percent-encoded.
        assertEquals("a", get.requestUrl!!.queryParameter("p"))
        assertEquals("email=v%40example.org&type=1&p=a", sent("send_vcode").body.readUtf8())
        // Success without data is an error, not a crash.
        val seed = store.seed
        val url = seed.remove("learn_content_url")
        try {
            // "-2" is the error code given when a request succeeds but carries no data.
            assertEquals("-2", call(HttpHelper.reqQwzsUrl()).err!![0])
        } finally {
            seed.add("learn_content_url", url)
        }
    }

    @Test
    fun badRequestAndNetworkFailureReachTheCallbackAsCodeAndMessage() {
        val ws = MockWebServer()
        ws.enqueue(MockResponse().setResponseCode(403).setBody("""{"status":"403","msg":"无权访问"}"""))
        ws.enqueue(MockResponse().setResponseCode(500).setBody("oops"))
        val api = HttpHelper.getApiService(ws.url("/api/").toString(), HttpApi::class.java)
        // A non-2xx JSON answer is read as the app's answer, which handleResult makes HttpException("403").
        assertEquals(HttpResponse("403", "无权访问", null), api.reqDeviceNo().blockingFirst())
        // The second queued answer is a 500 with a body that is not JSON, which reaches the
        // callback with code "500".
        val http = call(api.reqDeviceNo(), false).err!!
        ws.shutdown()
        // After shutdown the connection fails, which reaches the callback with code "-1".
        val network = call(api.reqDeviceNo(), false).err!!
        assertEquals(listOf("500", "-1"), listOf(http[0], network[0]))
        // Passing the list as the assert message shows the whole error when the message part is
        // blank.
        listOf(http, network).forEach { assertTrue(it.toString(), it.size >= 2 && it[1].isNotBlank()) }
    }

    @Test
    fun nothingReachesTheCallbackAfterTheScreenIsDestroyed() {
        val got = call(HttpHelper.reqDeviceNo(), false)
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 s until the server has stored a device, showing that the request
        // arrived.
        while (synchronized(store) { store.devices.isEmpty() } && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(300) // the answer now waits on the main thread, which runs only after the destroy
        screen.reg.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        later(1000)
        assertTrue(synchronized(store) { store.devices.isNotEmpty() })
        // Neither success nor error was delivered after the destroy.
        assertNull(got.data ?: got.err)
    }
}
