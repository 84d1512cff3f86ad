package com.calvonex.basic.template.checkupdate

/**
 * 功 能: VersionInfo
 */
data class VersionInfo(
        var versionNo: String,
        var versionName: String,
        var versionUrl: String,
        var versionLog: String
)
