package com.calvonex.basic.project.config

import com.chibatching.kotpref.KotprefModel

/**
 * Kotpref keys each value by property name; unset uid reads 0, strings empty, isLogin false.
 */
object UserConfig : KotprefModel() {
  /**用户ID*/
  var uid: Int by intPref()
  /**昵称*/
  var nickname: String by stringPref()
  /**手机号*/
  var phone: String by stringPref()
  /**头像*/
  var avatar: String by stringPref()
  /**凭证*/
  var api_token: String by stringPref()
  /**是否登录*/
  var isLogin by booleanPref()

  /**性别 默认-1*/
  var sex: Int by intPref(-1)
  /**隐私 默认1*/
  var privacy: Int by intPref(1)



}
