/*
 * Base activity that lets a subclass get a local image file, either from the camera or from a
 * picked image. fetchPicture asks the user for a source and requests the matching permission.
 * onPermissionsGranted then starts the camera or the picker under the same request code.
 * onActivityResult uses that code to report a file path through onPictureFetched. Both paths end
 * in a file under cacheDir.
 */
package com.calvonex.basic.template.fetchpicture

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import com.calvonex.basic.template.base.BasePermsActivity
import java.io.File

/**
 * @Description: 获取图片（拍照或相册），子类在 onPictureFetched 中拿到本地图片路径
 */
abstract class FetchPictureActivity : BasePermsActivity() {

    private val cameraFile by lazy { File(cacheDir, "fetch_picture_camera.jpg") }

    /**
     * 选择图片来源：拍照 / 从相册选择
     */
    fun fetchPicture() {
        AlertDialog.Builder(this)
                .setItems(arrayOf("拍照", "从相册选择")) { _, which ->
                    if (which == 0) {
                        requestPermission(REQ_CAMERA, "拍照需要相机权限", arrayOf(Manifest.permission.CAMERA))
                    } else {
                        requestPermission(REQ_ALBUM, "选择图片需要存储权限", arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
                    }
                }
                .show()
    }

    /**
     * 获取到的图片（本地文件路径）
     */
    abstract fun onPictureFetched(path: String)

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            REQ_CAMERA -> {
                // Deleting the old file first means that a non-empty file after the result can
                // only come from this capture.
                cameraFile.delete()
                // getUriForFile needs a FileProvider registered under AUTHORITY with a path that
                // covers cacheDir; the grant flags let the camera app write to that URI.
                val uri = FileProvider.getUriForFile(this, AUTHORITY, cameraFile)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivityForResult(intent, REQ_CAMERA)
            }
            REQ_ALBUM -> startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_ALBUM)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result reports nothing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQ_CAMERA -> if (cameraFile.length() > 0) onPictureFetched(cameraFile.absolutePath)
            REQ_ALBUM -> {
                // The picked content may live in another app: copy it to a file of our own.
                val uri = data?.data ?: return
                val file = File(cacheDir, "fetch_picture_album")
                // A null stream from the resolver ends the call without a report; the copy
                // overwrites any earlier picked file.
                contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                    onPictureFetched(file.absolutePath)
                }
            }
        }
    }

    companion object {
        private const val REQ_CAMERA = 201
        private const val REQ_ALBUM = 202
        private const val AUTHORITY = "com.calvonex.smart.xbh.m.fileprovider"
    }
}
