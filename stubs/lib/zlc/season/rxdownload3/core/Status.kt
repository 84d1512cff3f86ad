// Stand-in for the RxDownload3 library (zlc.season.rxdownload3): the progress of a Mission.
package zlc.season.rxdownload3.core

open class Status(val downloadSize: Long, val totalSize: Long) {
    /** e.g. "42.00%"; "0.00%" while the size is unknown. */
    fun percent(): String =
            String.format("%.2f%%", if (totalSize > 0) downloadSize * 100.0 / totalSize else 0.0)
}

/** The file is complete. */
class Succeed(downloadSize: Long, totalSize: Long) : Status(downloadSize, totalSize)
