/*
 * Lets the user edit their profile: avatar, nickname, sex, birthday and address. initUIData loads
 * province, city and area data into three nested lists and wires each row to a picker, dialog or
 * screen. Each edit is sent through HttpHelper only when the network is connected, and on success
 * the screen re-renders from UserConfig. The option lists must be filled before the area picker
 * opens, and UserConfig is the state shared between the request callbacks and renderUserInfo.
 */
package com.calvonex.smart.m.ui.act

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bumptech.glide.Glide
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.basic.template.fetchpicture.FetchPictureActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.CircleTransform
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.smart.m.R
import com.calvonex.smart.m.data.DataUtil
import com.calvonex.smart.m.dailog.showSexSelectDialog
import com.calvonex.smart.m.http.HttpHelper
import com.jaeger.library.StatusBarUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_user_info.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * fetchPicture, inherited from FetchPictureActivity, hands the chosen image's local path back
 * through onPictureFetched.
 */
class UserInfoActivity : FetchPictureActivity() {

    override fun getLayoutId() = R.layout.activity_user_info

    override fun initUIData() {

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        // Runs before the click handlers are wired, so the lists that showAreaPickerView indexes
        // are already filled when the address row is tapped.
        initJsonData()

        find<TextView>(com.calvonex.smart.xbh.m.R.id.tvTitle).text = "完善个人资料"
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setImageResource(R.mipmap.ic_back)
        find<ImageView>(com.calvonex.basic.R.id.ivLeft).setOnClickListener {
            finish()
        }

        RxTool.rxClick(llAvatar) {
            fetchPicture()
        }
        RxTool.rxClick(llNickname) {
            startActivity<ModifyNameActivity>()
        }
        RxTool.rxClick(llSex) {
            // The dialog passes a collection and only its first element is used as the sex code;
            // renderUserInfo maps 1 to male and 2 to female.
            showSexSelectDialog(supportFragmentManager) {
                modifySex(it[0])
            }
        }
        RxTool.rxClick(llBirthday) {
            showDatePickerView()
        }
        RxTool.rxClick(llAddress) {
            showAreaPickerView()
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-rendering on every resume shows nickname changes made in ModifyNameActivity, because
        // that screen is started without waiting for a result.
        renderUserInfo()
    }

    private fun showDatePickerView() {

        val pvTime = TimePickerBuilder(this,
                OnTimeSelectListener { date, v ->//选中事件回调
                    modifyBirthday(getTime(date))
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年、月、日
                .isDialog(true)
                .build()

        // The full-width container, bottom gravity and bottom window gravity together make the
        // picker appear as a sheet at the bottom of the screen.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        pvTime.dialogContainerLayout.layoutParams = params

        val dialogWindow = pvTime.dialog.window
        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)// 修改动画样式
        dialogWindow.setGravity(Gravity.BOTTOM)// 改成Bottom,底部显示
        pvTime.show()
    }

    private fun showAreaPickerView() {

        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            val address = options1Items[options1] + options2Items[options1][options2] + options3Items[options1][options2][options3]
            modifyAddress(address)
        }).build<String>()

        pvOptions.setPicker(options1Items, options2Items, options3Items)
        pvOptions.show()
    }

    /**
     * 修改我的地址
     */
    private fun modifyAddress(address: String) {

        // When offline, only a toast is shown and no request is made.
        if (CommonUtil.isNetworkConnected()) {
            HttpHelper.modifyAddress(address).subscribe(HttpSubsciber(object : HttpCallback<String>() {
                override fun onSuccess(t: String) {
                    renderUserInfo()
                }

                override fun onError(vararg msg: String) {
                    toast(msg[1])
                }
            }, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    /**
     * 修改我的生日
     */
    private fun modifyBirthday(birthday: String) {

        if (CommonUtil.isNetworkConnected()) {

            HttpHelper.modifyBirthday(birthday).subscribe(HttpSubsciber(object : HttpCallback<String>() {
                override fun onSuccess(t: String) {
                    renderUserInfo()
                }

                override fun onError(vararg msg: String) {
                    toast(msg[1])
                }
            }, lifecycle))

        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    /**
     * 修改我的性别
     */
    fun modifySex(sex: Int) {

        if (CommonUtil.isNetworkConnected()) {

            HttpHelper.modifySex(sex).subscribe(HttpSubsciber(object : HttpCallback<String>() {
                override fun onSuccess(t: String) {

                    // The local sex is stored only after the server accepts it, so the displayed
                    // value matches what the server holds.
                    UserConfig.sex = sex

                    renderUserInfo()
                }

                override fun onError(vararg msg: String) {
                    toast(msg[1])
                }
            }, lifecycle))

        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    override fun onPictureFetched(path: String) {
        uploadAvator(path)
    }

    /**
     * 上传头像到服务器
     */
    private fun uploadAvator(path: String) {

        if (CommonUtil.isNetworkConnected()) {
            val file = File(path)
            // 创建 RequestBody , 用于封装 请求RequestBody
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)

            HttpHelper.modifyAvatar(requestFile).subscribe(HttpSubsciber(object : HttpCallback<String>() {
                override fun onSuccess(t: String) {
                    //返回头像
                    UserConfig.avatar = t

                    renderUserInfo()

                }

                override fun onError(vararg msg: String) {
                    toast(msg[1])
                }
            }, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        // Turns the picked date into a year-month-day string, e.g. 5 March 1990 becomes
        // "1990-03-05", which is the form passed to modifyBirthday.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    private fun renderUserInfo() {
        tvNickname.text = UserConfig.nickname
        // A sex value other than -1, 1 or 2 leaves tvSex with whatever text it had before.
        if (UserConfig.sex == -1) {
            tvSex.text = "待完善"
        } else if (UserConfig.sex == 1) {
            tvSex.text = "男"
        } else if (UserConfig.sex == 2) {
            tvSex.text = "女"
        }
        // The placeholder shows while loading, and CircleTransform crops the loaded avatar to a
        // circle before it goes into ivAvatar.
        Glide.with(this)
                .load("http://www.museum.example" + UserConfig.avatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .transform(CircleTransform(this))
                .into(ivAvatar)
    }

    /**
     * The three lists run in parallel: options2Items[i] holds the cities of province i, and
     * options3Items[i][c] holds the areas of city c in that province, so their indices must line
     * up.
     */
    private var options1Items: MutableList<String> = ArrayList()
    private val options2Items: MutableList<MutableList<String>> = ArrayList()
    private val options3Items: MutableList<MutableList<MutableList<String>>> = ArrayList()

    /**
     * Each call appends to the lists without clearing them, so it is meant to run once, from
     * initUIData.
     */
    private fun initJsonData() {//解析数据

        val JsonData = DataUtil.getJson(this, "province.json")//读取 province.json 数据

        val jsonBean = DataUtil.parseData(JsonData)//转成实体

        for (i in jsonBean.indices) {//遍历省份
            options1Items.add(jsonBean[i].name)

            val cityList = ArrayList<String>() //该省的城市列表（第二级）
            val provinceAreaList = ArrayList<MutableList<String>>()  //该省的所有地区列表（第三级）

            for (c in jsonBean[i].cityList.indices) {//遍历该省份的所有城市
                val cityName = jsonBean[i].cityList[c].name
                cityList.add(cityName)//添加城市
                val cityAreaList = ArrayList<String>()//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean[i].cityList[c].area == null || jsonBean[i].cityList[c].area.size == 0) {
                    cityAreaList.add("")
                } else {
                    cityAreaList.addAll(jsonBean[i].cityList[c].area)
                }
                provinceAreaList.add(cityAreaList)//添加该省所有地区数据
            }

            // Added once per province, after all its cities, which keeps this list's index equal
            // to the province's index in options1Items.
            options2Items.add(cityList)

            options3Items.add(provinceAreaList)
        }
    }

}
