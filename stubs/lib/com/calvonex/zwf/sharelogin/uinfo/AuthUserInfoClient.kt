// Stand-in for the app maker's sign-in library (com.calvonex.zwf.sharelogin): the signed-in
// user's profile, as the platform reports it for a token it handed out.
package com.calvonex.zwf.sharelogin.uinfo

import com.calvonex.zwf.sharelogin.ShareLoginClient

class AuthUserInfoBean(val userId: String?, val nickname: String?, val headImgUrl: String?)

object AuthUserInfoClient {
    interface UserInfoCallback {
        fun onSuccess(userInfo: AuthUserInfoBean)
        fun onError(msg: String)
    }

    fun getUserInfo(platform: String, accessToken: String, uId: String, callback: UserInfoCallback) {
        if (ShareLoginClient.tokens[platform] != accessToken) return callback.onError("授权已失效")
        callback.onSuccess(AuthUserInfoBean(uId, platform + "用户" + uId.take(6),
                "http://" + platform.lowercase() + ".example/avatar/" + uId + ".png"))
    }
}
