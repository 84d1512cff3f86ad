/*
 * Runs the app self-update flow. A caller asks for storage permission, and once it is granted the
 * installed version code is sent to an update check whose status picks a dialog. Accepting the
 * new-version dialog downloads the APK into an Update folder on external storage while a progress
 * dialog shows. On success that dialog closes and the file is installed; every other download
 * state is posted on RxBus. updateDialog is reassigned by each show method, so whichever dialog
 * was shown last is the one later dismissed.
 */
package com.calvonex.component.update.ui

import android.Manifest

import com.calvonex.basic.template.base.BaseApp
import com.calvonex.basic.template.base.BasePermsFragment
import com.calvonex.basic.template.checkupdate.AppUpdateBean
import com.calvonex.basic.template.checkupdate.UpdateDialog
import com.calvonex.basic.template.checkupdate.UpdateHelper
import com.calvonex.basic.template.checkupdate.installApk
import com.calvonex.basic.template.checkupdate.showFragmentDialog
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.RxBus
import com.calvonex.zwf.commonutil.AppUtil
import com.calvonex.zwf.commonutil.SDCardUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File

import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.Succeed

/**
 * Desc:显示检查更新可能显示的所有对话框
 */
abstract class CheckUpdateFragment : BasePermsFragment() {
    companion object {
        /**
         * Request code passed to requestPermission and matched in onPermissionsGranted, so grants
         * for other requests never start a check.
         */
        const val PERMISSION_ACCESS_STORAGE = 101
    }

    /**
     * Set by askPermissionForUpdate; when false, a "2001" status shows nothing.
     */
    private var showVerWhenLatest = false
    private lateinit var updateDialog: UpdateDialog
    private lateinit var updateMission: Mission
    private var deviceNo = ""
    private var downloadDisposable: Disposable? = null

    /**
     * Both arguments are stored before the permission request because checkUpdate reads them
     * later, from the grant callback.
     */
    fun askPermissionForUpdate(showVerWhenLatest: Boolean, deviceNo: String) {
        this.showVerWhenLatest = showVerWhenLatest
        this.deviceNo = deviceNo
        requestPermission(PERMISSION_ACCESS_STORAGE, "请授予存储访问权限", perms)
    }

    private val perms = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE)

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == PERMISSION_ACCESS_STORAGE) {
            checkUpdate()
        }
    }

    /**
     * Sends the installed version code with the stored deviceNo; onError is empty, so a failed
     * check shows no dialog.
     */
    private fun checkUpdate() {
        val verCode = AppUtil.getVersionCode(BaseApp.instance)
        UpdateHelper
            .checkAppUpdate("YOUR_APP_KEY", "YOUR_APP_SECRET", 1, verCode, deviceNo)
            .subscribe(HttpSubsciber(object : HttpCallback<AppUpdateBean>() {
                override fun onError(vararg msg: String) {}
                // Status values other than the three listed reach the empty else branch and do
                // nothing.
                override fun onSuccess(t: AppUpdateBean) {
                    // 2001：已是最新版本；2002：有新版本；2004：以返回信息报错
                    when (t.status) {
                        "2001" -> if (showVerWhenLatest) showAlreadyLatestVersionDialog()
                        "2002" -> showHasNewVersionDialog(t.versionInfo.versionUrl)
                        "2004" -> throw IllegalStateException(t.msg.toString())
                        else -> {}
                    }
                }
            }, lifecycle))
    }

    fun showAlreadyLatestVersionDialog() {
        // The action lambda is empty, so confirming starts nothing.
        updateDialog = UpdateDialog(
            UpdateDialog.UPDATE_DIALOG_TIP,
            { },
            "温馨提示",
            "当前安装的已是最新版本。",
            "更新"
        )
        showFragmentDialog(updateDialog, fragmentManager)
    }

    fun showHasNewVersionDialog(url: String) {
        // Confirming starts loadApp with the versionUrl from the check response.
        updateDialog = UpdateDialog(
            UpdateDialog.UPDATE_DIALOG_TIP,
            { loadApp(url) },
            "温馨提示",
            "检测到新版本，是否更新？",
            "更新"
        )
        showFragmentDialog(updateDialog, fragmentManager)
    }

    private fun loadApp(url: String) {
        val saveDir = SDCardUtil.getSDCardPath() + "/Update/"
        val file = File(saveDir)
        if (!file.exists()) {
            // mkdir creates only the last folder, so the SD card path itself must already exist.
            file.mkdir()
        }
        // The millisecond prefix gives each download its own name; a clock reading of 1234 gives
        // 1234-xbh.apk.
        val saveName = System.currentTimeMillis().toString() + "-xbh.apk"
        updateMission = Mission(url, saveName, saveDir)
        // doOnSubscribe shows the progress dialog at subscription, so by the time Succeed arrives
        // updateDialog points to it and that is what gets dismissed; results are observed on the
        // main thread because they touch dialogs.
        downloadDisposable = RxDownload.create(updateMission)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showDownloadPrgDialog() }
            .subscribe{
            when (it) {
                is Succeed -> {
                    updateDialog.dismiss()
                    RxBus.dispose("Download")
                    installApk(saveDir, saveName, _mActivity)
                }
                else -> RxBus.post(it)
            }
        }
        RxDownload.start(url).subscribe()
    }

    private fun showDownloadPrgDialog() {
        // The cancel action stops updateMission, which loadApp assigns before subscribing, so the
        // field is set whenever this dialog exists.
        updateDialog = UpdateDialog(
            UpdateDialog.UPDATE_DIALOG_LOAD,
            { RxDownload.stop(updateMission) },
            "下载更新",
            "正在下载...",
            "取消"
        )
        showFragmentDialog(updateDialog, fragmentManager)
    }

    override fun onDestroy() {
        // Disposing stops delivery of download states, so no dismiss or install runs after the
        // fragment is destroyed.
        downloadDisposable?.dispose()
        super.onDestroy()
    }
}
