/*
 * Runs an update check on top of the permission helper. askPermissionForUpdate stores its
 * arguments and asks for storage access, and the granted callback then queries the server with the
 * installed version code. The reply's status picks a tip dialog, an offer to update, or an
 * exception. Accepting the offer downloads the APK under a progress dialog and then installs it.
 * onDestroy disposes the download subscription.
 */
package com.calvonex.basic.template.checkupdate

import android.Manifest
import com.calvonex.basic.template.base.BaseApp
import com.calvonex.basic.template.base.BasePermsActivity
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
 * @Description: Apk下载检测更新Activity（即检测更新对话框，只限于这一种类型对话框）
 */
abstract class CheckUpdateActivity : BasePermsActivity() {
    private val perms =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    companion object {
        const val PERMISSION_ACCESS_STORAGE = 101
    }
    /**
     * Set by askPermissionForUpdate; when false, a reply saying the app is current shows nothing.
     */
    private var showVerWhenLatest: Boolean = false

    private var deviceNo:String=""
    /**
     * Each show method reassigns this, so it always refers to the dialog shown last; the Succeed
     * branch dismisses it as the progress dialog.
     */
    private lateinit var updateDialog: UpdateDialog
    private lateinit var updateMission: Mission
    private var downloadDisposable: Disposable? = null


    fun askPermissionForUpdate(showVerWhenLatest: Boolean,deviceNo: String) {
        this.showVerWhenLatest = showVerWhenLatest
        this.deviceNo=deviceNo
        requestPermission(PERMISSION_ACCESS_STORAGE, "请授予存储访问权限", perms)
    }

    /**
     * requestPermission also calls this directly when access is already held; other request codes
     * are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        if (requestCode == PERMISSION_ACCESS_STORAGE) {
            checkUpdate()
        }
    }

    //#####检查app更新 1/2#####
    private fun checkUpdate() {
        val verCode = AppUtil.getVersionCode(BaseApp.instance)
        val callback = object : HttpCallback<AppUpdateBean>() {
            override fun onError(vararg msg: String) { }
            override fun onSuccess(t: AppUpdateBean) {
                // Statuses other than these three fall through without any action.
                when (t.status) {
                    "2001" -> {
                        //最新版本
                        if (showVerWhenLatest)
                            showAlreadyLatestVersionDialog()
                    }
                    "2002" -> {
                        showHasNewVersionDialog(t.versionInfo.versionUrl) //检测到新版本
                    }
                    "2004" -> {
                        //检查版本更新出错
                        throw IllegalStateException(t.msg)
                    }
                }
            }
        }
        // HttpSubsciber receives the activity lifecycle along with the callback.
        UpdateHelper.checkAppUpdate("YOUR_APP_KEY", "YOUR_APP_SECRET", 1, verCode,deviceNo)
            .subscribe(HttpSubsciber(callback, lifecycle))
    }
    //#####检查app更新 2/2#####


    //##########ui操作 1/3#########
    fun showAlreadyLatestVersionDialog() {
        updateDialog = UpdateDialog(
            UpdateDialog.UPDATE_DIALOG_TIP,
            Callback<Any> { },
            "温馨提示",
            "当前安装的已是最新版本。",
            "知道了"
        )
        showFragmentDialog(updateDialog, supportFragmentManager)
    }

    fun showHasNewVersionDialog(url: String) {
        // Its positive action starts loadApp with the URL from the server reply.
        updateDialog = UpdateDialog(
            UpdateDialog.UPDATE_DIALOG_TIP,
            Callback<Any> { loadApp(url) },
            "温馨提示",
            "检测到新版本，是否更新？",
            "取消",
            "更新"
        )
        showFragmentDialog(updateDialog, supportFragmentManager)
    }

    /**
     * 下载APK替换
     */
    private fun loadApp(url: String) {
        val saveDir = SDCardUtil.getSDCardPath() + "/Update/"
        val file = File(saveDir)
        // mkdir creates only the last directory, so this relies on the storage root already
        // existing.
        if (!file.exists()) {
            file.mkdir()
        }
        // The current time in milliseconds is put in front of the name, so each download gets a
        // new file, e.g. 1234-xbh.apk.
        val saveName = System.currentTimeMillis().toString()+"-xbh.apk"
        updateMission = Mission(url,saveName,saveDir)
        updateMission.let {
            // The progress dialog is shown on subscribe. States are delivered on the main thread,
            // and every state other than Succeed is forwarded through RxBus.
            downloadDisposable = RxDownload.create(it)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe{
                    showDownloadPrgDialog()
                }
                .subscribe {
                    when (it) {
                        is Succeed -> {
                            //打开apk文件
                            updateDialog.dismiss()
                            // On completion the "Download" RxBus entry is disposed before the
                            // install starts.
                            RxBus.dispose("Download")

                            installApk(saveDir,saveName,this@CheckUpdateActivity)
                        }
                        else -> {
                            RxBus.post(it)
                        }
                    }
                }

            // The mission's state stream is subscribed above, before the download is started here.
            RxDownload.start(url).subscribe()
        }

    }

    /**
     * 显示下载进度框
     */
    private fun showDownloadPrgDialog() {
        updateDialog = UpdateDialog(
            UpdateDialog.UPDATE_DIALOG_LOAD,
            Callback<Any> {
                // Cancelling stops the stored mission; the state subscription stays alive until
                // onDestroy.
                RxDownload.stop(updateMission) //停下载
            },
            "下载更新",
            "正在下载...",
            "取消"
        )

        showFragmentDialog(updateDialog, supportFragmentManager)
    }

    //##########ui操作 2/3#########

    override fun onDestroy() {
        // This is disposed before super.onDestroy, which unregisters the activity from BaseApp.
        downloadDisposable?.dispose()
        super.onDestroy()
    }

}
