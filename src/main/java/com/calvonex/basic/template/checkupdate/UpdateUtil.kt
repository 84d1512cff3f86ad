/*
 * Helpers that attach an UpdateDialog to a fragment manager and hand a downloaded APK to AppUtil
 * for installation.
 */
package com.calvonex.basic.template.checkupdate

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.app.FragmentManager
import android.support.v4.content.FileProvider
import com.calvonex.zwf.commonutil.AppUtil
import java.io.File

/**
 * 功 能: 检查升级 相关 util
 */


/**
 * 显示更新对话框
 */
fun showFragmentDialog(dialog: UpdateDialog, fragmentManager: FragmentManager?) {
    fragmentManager ?: return
    val beginTransaction = fragmentManager.beginTransaction() ?: return
    // commitAllowingStateLoss avoids the exception a normal commit throws after the host's state
    // is saved.
    beginTransaction.add(dialog, "UpdateDialog")?.commitAllowingStateLoss()
}

/**
 * 安装APK
 */
fun installApk(savePath: String, saveName: String, context: Context) {

    val apkFile = File(savePath, saveName)

    /**
     * 需要对 apkFile 文件 进行 Uri 封装
     */
    val uriForFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(context, "com.calvonex.smart.xbh.m.fileprovider", apkFile)
    } else {
        Uri.fromFile(apkFile)
    }

    AppUtil.installApk(context, uriForFile)
}
