// Stand-in for the RxDownload3 library (zlc.season.rxdownload3): downloads through OkHttp, one
// Mission per url. create() gives the Mission's Status stream, start(url) runs the download when
// subscribed, stop(mission) cancels it at once.
package zlc.season.rxdownload3

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import okhttp3.Request
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed

object RxDownload {
    private val client = OkHttpClient()
    private val missions = ConcurrentHashMap<String, Mission>()

    /** Progress Statuses, then Succeed; the stream ends without Succeed if the download fails or stops. */
    fun create(mission: Mission): Flowable<Status> {
        missions[mission.url] = mission
        return mission.status.onBackpressureLatest()
    }

    fun start(url: String): Maybe<Any> =
            Maybe.fromAction<Any> { missions[url]?.let { download(it) } }.subscribeOn(Schedulers.io())

    fun stop(mission: Mission): Maybe<Any> {
        mission.stopped = true
        mission.call?.cancel()
        return Maybe.empty()
    }

    private fun download(m: Mission) {
        val file = File(m.savePath, m.saveName)
        try {
            val call = client.newCall(Request.Builder().url(m.url).build())
            m.call = call
            if (m.stopped) call.cancel()
            call.execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code())
                val total = body.contentLength()
                var done = 0L
                val buffer = ByteArray(8192)
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // Progress arrives as plain Status objects rather than the library's
                            // Downloading subclass, so checks for Downloading never match here.
                            m.status.onNext(Status(done, total))
                        }
                    }
                }
                m.status.onNext(Succeed(done, total))
            }
        } catch (e: IOException) {
            // A failure or stop deletes the file and only completes the stream, while RxDownload3
            // reports these cases as Failed and Suspend statuses instead.
            file.delete()
        }
        m.status.onComplete()
        missions.remove(m.url, m)
    }
}
