/*
 * Lets the user edit their nickname and save it to the server. initUIData prefills the input from
 * UserConfig.nickname and routes tvSubmit clicks to clickSubmit. clickSubmit validates the text
 * and passes valid input to modifyNickname, which checks connectivity and sends the request. On
 * success, modifyNickname writes the new name back into UserConfig and closes the screen.
 */
package com.calvonex.smart.m.ui.act

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_modify_name.*
import org.jetbrains.anko.find
import org.jetbrains.anko.toast

/**
 *      用途：修改用户名
 */

class ModifyNameActivity: BaseActivity(){

    override fun getLayoutId() = R.layout.activity_modify_name

    override fun initUIData() {
        // Color.WHITE is opaque white (-1), and alpha 0 adds no tint; light mode then keeps the
        // status bar icons readable.
        StatusBarUtil.setColor(this, Color.WHITE,0)
        StatusBarUtil.setLightMode(this)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener { finish() }
        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "修改用户名"

        etInput.setText(UserConfig.nickname)
        // Puts the cursor after the prefilled name, so typing appends to it.
        etInput.setSelection(etInput.text.length)

        // The click goes through RxTool.rxClick rather than a plain listener, and the callback
        // ignores its arguments.
        RxTool.rxClick(tvSubmit,object :Callback<Any>{
            override fun call(it: Array<out Any>) {
                clickSubmit()
            }
        })
    }

    private fun clickSubmit(){

        val nickname = etInput.text.toString()

        // The checks run in order on the untrimmed text. "   " is blank and rejected first, and a
        // 9-character name fails the length check. Spaces around a name count toward the 8 and are
        // sent as typed.
        when{
            nickname.isBlank() -> toast("请输入用户名")
            nickname.length > 8 -> toast("用户名限为8字以内")
            else -> modifyNickname(nickname)
        }

    }

    private fun modifyNickname(nickname: String){
        // With no connection, no request is made and only a toast is shown.
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.modifyNickname(nickname).subscribe(HttpSubsciber(object :
                    HttpCallback<String>() {

                override fun onSuccess(t: String) {
                    // UserConfig changes only after the server reports success, so a failed
                    // request leaves the stored nickname untouched.
                    UserConfig.nickname = nickname
                    finish()
                    toast("用户名修改成功")
                }

                override fun onError(vararg msg: String) {
                    toast(msg[1].toString())
                }

            },lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }
}
