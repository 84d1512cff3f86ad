// Stand-in for the app maker's sign-in library (com.calvonex.zwf.sharelogin): sign-in result.
package com.calvonex.zwf.sharelogin

interface ILoginListener {
    /** [expiresIn] is in seconds. */
    fun onSuccess(accessToken: String, uId: String, expiresIn: Long)
    fun onError(errorMsg: String?)
    fun onCancel()
}
