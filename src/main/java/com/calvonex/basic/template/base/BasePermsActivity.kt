package com.calvonex.basic.template.base

import android.content.Intent
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * @Description: EasyPermission权限辅助类，针对普通Activity
 */
abstract class BasePermsActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    private var mReqCode: Int = 0
    private lateinit var mTips: String
    private lateinit var mPerms: Array<out String>

    fun requestPermission(requestCode: Int, tips: String, perms: Array<out String>) {
        mReqCode = requestCode
        mTips = tips
        mPerms = perms
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // Already have permission, do the thing
            onPermissionsGranted(requestCode, mutableListOf(*perms))
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                this, tips,
                requestCode, *perms
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults,
            this
        )
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setNegativeButton("取消")
                .setPositiveButton("确定")
                .setRationale(mTips)
                .setTitle("提示")
                .build()
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request the permissions again after the user returned from the app settings screen.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            EasyPermissions.requestPermissions(
                this,
                mTips,
                mReqCode,
                *mPerms
            )
        }
    }
}
