// Stand-in for the RxDownload3 library (zlc.season.rxdownload3): a download of [url] into
// [savePath]/[saveName], with the stream of its Status.
package zlc.season.rxdownload3.core

import io.reactivex.processors.PublishProcessor
import okhttp3.Call

class Mission(val url: String, val saveName: String, val savePath: String) {
    internal val status = PublishProcessor.create<Status>()
    @Volatile internal var call: Call? = null
    @Volatile internal var stopped = false
}
