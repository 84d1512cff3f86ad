// Stand-in for the app maker's QQ/WeChat/Weibo sign-in and share library
// (com.calvonex.zwf.sharelogin); the platforms themselves are not rebuilt. A platform answers only
// when its client app is installed; sign-in gives an identity made for this install and platform.
package com.calvonex.zwf.sharelogin

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.calvonex.zwf.sharelogin.content.ShareContent
import java.util.UUID

object ShareLoginClient {
    /** Seconds an access token stays valid. */
    private const val EXPIRES_IN = 7776000L

    /** Access tokens handed out in this run, by platform. */
    internal val tokens = HashMap<String, String>()

    fun isQQInstalled(context: Context) = isInstalled(context, "QQ")

    fun isWXInstalled(context: Context) = isInstalled(context, "WX")

    fun isWBInstalled(context: Context) = isInstalled(context, "WB")

    /** [platform] is "QQ", "WX" or "WB". */
    fun login(activity: Activity, platform: String, listener: ILoginListener) {
        if (!isInstalled(activity, platform)) return listener.onError("未安装应用")
        val prefs = activity.getSharedPreferences("sharelogin", Context.MODE_PRIVATE)
        val uId = prefs.getString(platform, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(platform, it).apply()
        }
        val token = UUID.randomUUID().toString()
        tokens[platform] = token
        listener.onSuccess(token, uId, EXPIRES_IN)
    }

    /** [platform] is one of QQ_FRIEND, QQ_ZONE, WEIXIN_FRIEND, WEIXIN_FRIEND_ZONE, WEIBO_TIME_LINE. */
    fun share(activity: Activity, platform: String, content: ShareContent, listener: IShareListener) {
        if (isInstalled(activity, platform)) listener.onSuccess() else listener.onError("未安装应用")
    }

    private fun isInstalled(context: Context, platform: String): Boolean {
        val pkg = when {
            platform.startsWith("QQ") -> "com.tencent.mobileqq"
            platform.startsWith("WX") || platform.startsWith("WEIXIN") -> "com.tencent.mm"
            else -> "com.sina.weibo"
        }
        return try {
            context.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
