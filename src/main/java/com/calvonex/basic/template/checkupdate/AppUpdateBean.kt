/*
 * Holds the update-check reply: status code, message and version details.
 */
package com.calvonex.basic.template.checkupdate

data class AppUpdateBean(var status:String, var msg:String, var versionInfo: VersionInfo)
