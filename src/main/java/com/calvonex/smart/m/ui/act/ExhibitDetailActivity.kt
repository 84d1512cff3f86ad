/*
 * Shows one exhibit's details with images, text, audio playback, likes, collection and sharing,
 * all loaded per language from the server. initUIData wires the fixed views, starts the audio
 * service and issues the first getNetData call for language 1, using the exhibit id from the
 * intent. Each successful load refreshes every view, stores the exhibit id back in the intent and
 * rebinds the handlers that depend on that exhibit. showPosition and the next, previous and
 * recommendation taps all re-enter getNetData, while doLike flips the like and collection flags
 * that each load seeds. The audio service and its receiver are set up in initUIData and released
 * in onDestroy.
 */
package com.calvonex.smart.m.ui.act

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar

import com.bumptech.glide.Glide
import com.calvonex.basic.template.base.BaseActivity
import com.calvonex.basic.template.http.HttpCallback
import com.calvonex.basic.template.http.HttpSubsciber
import com.calvonex.basic.template.tool.BitmapUtil
import com.calvonex.basic.template.tool.Callback
import com.calvonex.basic.template.tool.CommonUtil
import com.calvonex.basic.template.tool.RxTool
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.smart.m.R
import com.calvonex.smart.m.adapter.DetailEXAdapter
import com.calvonex.smart.m.bean.GCDetail
import com.calvonex.smart.m.dailog.showShareDialog
import com.calvonex.smart.m.http.HttpHelper
import com.calvonex.zwf.sharelogin.IShareListener
import com.calvonex.zwf.sharelogin.ShareLoginClient
import com.calvonex.zwf.sharelogin.content.ShareContent
import com.jakewharton.rxbinding2.view.RxView
import com.jaeger.library.StatusBarUtil
import com.tailyou.okplayer.OkPlayer
import com.tailyou.okplayer.PlayReceiver
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_detail_exhibit.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ExhibitDetailActivity : BaseActivity() {


    /**
     * Launcher icon bitmap, kept only to produce the thumbnail bytes that each ShareContent
     * carries.
     */
    private lateinit var mBitmap: Bitmap
    internal lateinit var mThumbBmpBytes: ByteArray
    /**
     * Assigned only inside a successful load, so sharing depends on at least one exhibit having
     * loaded.
     */
    internal lateinit var mShareContent: ShareContent
    internal val adapter by lazy { DetailEXAdapter() }
    /**
     * Image paths of the current exhibit, replaced on each load and shared by the banner and the
     * full-screen viewer.
     */
    internal val datas = mutableListOf<String>()

    // 是否播放
    internal var isPlaying = false
    // 是否已播放完毕
    private var isCompleted = false

    companion object {

        const val EXHIBITID = "EXHIBITID"

        /**
         * The id travels as an Int extra under EXHIBITID; initUIData reads it back with 0 as the
         * default.
         */
        fun open(context: Context, exhibit_id: Int) {
            context.startActivity<ExhibitDetailActivity>(EXHIBITID to exhibit_id)
        }
    }

    /**
     * 获取布局资源id
     */
    override fun getLayoutId() = R.layout.activity_detail_exhibit

    /**
     * 处理UI以及数据
     */
    override fun initUIData() {

        //播放音频
        OkPlayer.startPlayService(applicationContext, packageName)
        // The receiver has to be registered here, before any load sends a new track, so that the
        // prepared and progress callbacks reach this screen.
        OkPlayer.registerPlayReceiver(this@ExhibitDetailActivity, playReceiver)

        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)

        // The back button and the share button only act on the screen itself, so they are bound
        // once here and are not tied to any exhibit.
        imageButton.setOnClickListener { finish() }

        imageButton3.setOnClickListener {
            showShareDialog(supportFragmentManager, Callback {
                share(it[0])
            })
        }

        // The like, collect and share buttons show and hide as one group, and tvZan's visibility
        // decides which way the group toggles.
        imgShow.setOnClickListener {
            if (tvZan.visibility == View.VISIBLE) {
                tvZan.visibility = View.GONE
                imgCang.visibility = View.GONE
                imgShare.visibility = View.GONE
            } else {
                tvZan.visibility = View.VISIBLE
                imgCang.visibility = View.VISIBLE
                imgShare.visibility = View.VISIBLE
            }
        }

        imgShare.setOnClickListener {
            // The dialog returns a list, and its first entry is the code that share maps to a
            // platform.
            showShareDialog(supportFragmentManager, Callback {
                share(it[0])
            })
        }

        // Recommended exhibits scroll in a single horizontal row.
        rv.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        rv.adapter = adapter


        mBitmap = (ContextCompat.getDrawable(this@ExhibitDetailActivity, R.drawable.ic_launcher) as BitmapDrawable).bitmap
        // This runs before the first load, because every ShareContent built in onSuccess reads
        // these bytes.
        mThumbBmpBytes = BitmapUtil.bitmap2ByteArray(mBitmap)!!

        // The first request always uses language 1, which matches the initial value of
        // currentPosition.
        getNetData(1, intent.getIntExtra(EXHIBITID, 0))

        tvChinese.setOnClickListener {
            showPosition(1)
        }

        tvChild.setOnClickListener {
            showPosition(2)
        }

        tvEnglish.setOnClickListener {
            showPosition(3)
        }

        tvFrench.setOnClickListener {
            showPosition(4)
        }
    }

    /**
     * The language code (1 to 4) of the tab that is currently highlighted; because it starts at 1,
     * a first tap on tvChinese does nothing.
     */
    var currentPosition = 1
    private fun showPosition(position: Int) {
        // Tapping the tab that is already active makes no request. Any other tab resets all four
        // tabs to the normal style, then highlights the chosen one.
        if (currentPosition != position) {
            tvChinese.setTextColor(resources.getColor(R.color.black))
            tvChild.setTextColor(resources.getColor(R.color.black))
            tvEnglish.setTextColor(resources.getColor(R.color.black))
            tvFrench.setTextColor(resources.getColor(R.color.black))

            tvChinese.setBackgroundResource(R.drawable.bg_language_normal)
            tvChild.setBackgroundResource(R.drawable.bg_language_normal)
            tvEnglish.setBackgroundResource(R.drawable.bg_language_normal)
            tvFrench.setBackgroundResource(R.drawable.bg_language_normal)

            when (position) {
                1 -> {
                    tvChinese.setTextColor(resources.getColor(R.color.white))
                    tvChinese.setBackgroundResource(R.drawable.bg_language)
                }
                2 -> {
                    tvChild.setTextColor(resources.getColor(R.color.white))
                    tvChild.setBackgroundResource(R.drawable.bg_language)
                }
                3 -> {
                    tvEnglish.setTextColor(resources.getColor(R.color.white))
                    tvEnglish.setBackgroundResource(R.drawable.bg_language)
                }
                4 -> {
                    tvFrench.setTextColor(resources.getColor(R.color.white))
                    tvFrench.setBackgroundResource(R.drawable.bg_language)
                }
            }

            currentPosition = position

            // Each successful load stores its exhibit in the intent, so this reloads the exhibit
            // shown, also one reached through next, previous or a recommendation.
            getNetData(currentPosition, intent.getIntExtra(EXHIBITID, 0))
        }

    }

    /**
     * Fetches one exhibit in the given language code. When offline it only shows a toast and
     * leaves the current content in place.
     */
    internal fun getNetData(langauge: Int, exhibit_id: Int) {
        if (CommonUtil.isNetworkConnected()) {
            val callback = object : HttpCallback<GCDetail>() {
                override fun onSuccess(t: GCDetail) {
                    // The share content is rebuilt from each loaded exhibit, with its first image
                    // path as the share image, so a share always describes the exhibit on screen.
                    mShareContent = ShareContent(t.exhibit_name, t.exhibit_attribute, t.share_url, "http://www.exhibits.example${t.exhibit_imgs[0]}", mThumbBmpBytes)

                    // Writing the id back is what lets showPosition reload the exhibit that is
                    // currently displayed.
                    intent.putExtra(EXHIBITID, t.exhibit_id)
                    textView2.text = t.exhibit_name
                    tvName.text = t.exhibit_name

                    datas.clear()
                    datas.addAll(t.exhibit_imgs)

                    val url = "http://www.exhibits.example${t.exhibit_imgs[0]}"
                    Glide.with(this@ExhibitDetailActivity)
                            .load(url).asBitmap().centerCrop()
                            .placeholder(R.mipmap.bg_default_img).error(R.mipmap.bg_default_img).into(ivBottom)

                    tvHtml.text = Html.fromHtml(t.content)
                    tvInfo1.text = t.exhibit_attribute
                    tvInfo2.text = t.second_level

                    // The server's flags seed the local state, and doLike later toggles that state
                    // without another fetch.
                    isLiked = t.is_liked
                    isCollection = t.is_collection

                    if (t.is_collection == 1) {
                        val drawable: Drawable = this@ExhibitDetailActivity.resources.getDrawable(R.mipmap.ic_cang_select_new)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        imgCang.setCompoundDrawables(null, drawable, null, null)
                    } else {
                        val drawable: Drawable = this@ExhibitDetailActivity.resources.getDrawable(R.mipmap.ic_cang_new)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        imgCang.setCompoundDrawables(null, drawable, null, null)
                    }

                    if (t.is_liked == 1) {
                        val drawable: Drawable = this@ExhibitDetailActivity.resources.getDrawable(R.mipmap.ic_zan_new_select)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        tvZan.setCompoundDrawables(null, drawable, null, null)
                    } else {
                        val drawable: Drawable = this@ExhibitDetailActivity.resources.getDrawable(R.mipmap.ic_zan_new)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        tvZan.setCompoundDrawables(null, drawable, null, null)
                    }

                    //收藏
                    imgCang.setOnClickListener {
                        // Both buttons capture this exhibit's id. A user who is not logged in is
                        // sent to the login screen, and no request is made.
                        if (UserConfig.isLogin) {
                            doLike(t.exhibit_id, 2)
                        } else {
                            startActivity<LoginActivity>()

                        }
                    }
                    //点赞
                    tvZan.setOnClickListener {
                        if (UserConfig.isLogin) {
                            doLike(t.exhibit_id, 1)
                        } else {
                            startActivity<LoginActivity>()
                        }
                    }

                    // The count is kept as plain digits, because doLike parses this text to add or
                    // subtract one.
                    tvZan.text = "${t.like_num}"

                    // The banner is set up only after datas holds this exhibit's images.
                    initBanner()

                    adapter.setNewData(t.recommand_exhibit)
                    // Recommendation taps keep the language of the load that bound them. After
                    // showPosition reloads, the new handlers carry the new code.
                    adapter.setOnItemClickListener { _, _, position ->
                        getNetData(langauge, t.recommand_exhibit[position].exhibit_id)
                    }

                    // Progress is sent to the player only when the drag ends, not on every change.
                    // The bar shares the player's units because onPlayPrepared sets max to the
                    // duration. For example, with a max of 180000, releasing at the midpoint sends
                    // 90000.
                    seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                            OkPlayer.notifyProgress(this@ExhibitDetailActivity, seekBar.progress)
                        }
                    })
                    // Each load hands the player this exhibit's audio path; the prepared callback
                    // then sets the bar and the play icon.
                    OkPlayer.notifyNewMp3(this@ExhibitDetailActivity, "http://www.exhibits.example${t.audio}")

                    RxTool.rxClick(200, ivPlay, Callback {
                        // The icon shows the action that comes next: pause while playing, play
                        // while paused. The flag flips only after the command has been sent.
                        if (isPlaying) {
                            OkPlayer.notifyPause(this@ExhibitDetailActivity)

                            ivPlay.setImageResource(R.mipmap.ic_detail_play)
                        } else {
                            OkPlayer.notifyPlay(this@ExhibitDetailActivity)

                            ivPlay.setImageResource(R.mipmap.ic_detail_pause)
                        }

                        isPlaying = !isPlaying

                    })

                    // throttleFirst lets one tap through per second and drops the rest. A next_id
                    // of 0 means there is no later exhibit, so the user only gets a toast.
                    RxView.clicks(ivNext).throttleFirst(1, TimeUnit.SECONDS).subscribe({
                        if (t.next_id == 0) {
                            toast("没有下一个啦")
                        } else {
                            getNetData(langauge, t.next_id)
                        }
                    })

                    // Same rule for the previous exhibit: a prev_id of 0 means there is none, and
                    // no request is made.
                    RxView.clicks(ivLast).throttleFirst(1, TimeUnit.SECONDS).subscribe({
                        if (t.prev_id == 0) {
                            toast("没有上一个啦")
                        } else {
                            getNetData(langauge, t.prev_id)
                        }
                    })

                }

                override fun onError(vararg msg: String) {
                    // Only the second message string is shown to the user.
                    toast("${msg[1]}")
                }

            }
            // HttpSubsciber is given the activity lifecycle together with the callback.
            HttpHelper.exhibitInfo(langauge, exhibit_id).subscribe(HttpSubsciber(callback, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    /**
     * These use 1 for set and 0 for not set, and each load overwrites both from the server
     * response.
     */
    var isCollection = 0
    var isLiked = 0

    /**
     * type 1 toggles the like and type 2 toggles the collection. On success the returned value is
     * not read; the local flag is inverted instead and the icon redrawn to match.
     */
    internal fun doLike(exhibit_id: Int, type: Int) {
        if (CommonUtil.isNetworkConnected()) {
            val callback = object : HttpCallback<Int>() {
                override fun onSuccess(t: Int) {
                    if (type == 1) {
                        //点赞
                        if (isLiked == 1) {
                            val drawable: Drawable = this@ExhibitDetailActivity.resources.getDrawable(R.mipmap.ic_zan_new)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            tvZan.setCompoundDrawables(null, drawable, null, null)
                            // The count is read from the label and adjusted. For example, if the
                            // label shows 12 and isLiked is 0, it becomes 13 and isLiked becomes
                            // 1; a second tap brings it back to 12.
                            tvZan.text = "${tvZan.text.toString().toInt() - 1}"
                            isLiked = 0
                        } else {
                            val drawable: Drawable = this@ExhibitDetailActivity.resources.getDrawable(R.mipmap.ic_zan_new_select)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            tvZan.setCompoundDrawables(null, drawable, null, null)
                            tvZan.text = "${tvZan.text.toString().toInt() + 1}"
                            isLiked = 1
                        }

                    } else {
                        //收藏
                        if (isCollection == 1) {
                            val drawable: Drawable = this@ExhibitDetailActivity.resources.getDrawable(R.mipmap.ic_cang_new)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            imgCang.setCompoundDrawables(null, drawable, null, null)
                            isCollection = 0
                        } else {
                            val drawable: Drawable = this@ExhibitDetailActivity.resources.getDrawable(R.mipmap.ic_cang_select_new)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            imgCang.setCompoundDrawables(null, drawable, null, null)
                            isCollection = 1
                        }
                    }
                }

                override fun onError(vararg msg: String) {
                    toast("${msg[1]}")
                }

            }
            HttpHelper.detailDoLike(exhibit_id, type).subscribe(HttpSubsciber(callback, lifecycle))
        } else {
            toast("网络连接异常，请确认网络是否可用")
        }
    }

    /**
     * Maps the dialog code to a platform name. Codes 3 and 4 both check the same client, and an
     * unknown code or a missing client does nothing and gives no message.
     */
    internal fun share(type: String) {
        when (type) {
            "1" -> {
                if (ShareLoginClient.isQQInstalled(this))
                    doShare("QQ_ZONE")
            }
            "2" -> {
                if (ShareLoginClient.isWBInstalled(this))
                    doShare("WEIBO_TIME_LINE")
            }
            "3" -> {
                if (ShareLoginClient.isWXInstalled(this))
                    doShare("WEIXIN_FRIEND_ZONE")
            }
            "4" -> {
                if (ShareLoginClient.isWXInstalled(this))
                    doShare("WEIXIN_FRIEND")
            }
            "5" -> {
                if (ShareLoginClient.isQQInstalled(this))
                    doShare("QQ_FRIEND")
            }
        }
    }

    private fun doShare(platform: String) {
        // Success shows a toast, a cancel is ignored, and errors are only logged.
        ShareLoginClient.share(this, platform, mShareContent, object : IShareListener {
            override fun onSuccess() {
                toast("分享成功")
            }

            override fun onCancel() {
            }

            override fun onError(msg: String?) {
                val tag = loggerTag
                // Errors are logged only when the ERROR level is enabled for the activity's
                // loggerTag, and a null message is logged as the text null.
                if (Log.isLoggable(tag, Log.ERROR)) {
                    Log.e(tag, msg?.toString() ?: "null")
                }
            }

        })
    }

    internal fun initBanner() {
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val dm = DisplayMetrics().apply {
            wm.defaultDisplay.getMetrics(this)
        }

        // The screen width in pixels sets both sides of the banner, so it is square: a
        // 1080-pixel-wide screen gives a 1080 by 1080 banner.
        var width = dm.widthPixels

        //banner
        banner.layoutParams.width = width
        banner.layoutParams.height = width

        banner.setImageLoader(object : ImageLoader() {
            // Entries in datas are relative paths, so the loader puts the server base in front of
            // each one before loading it.
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                Glide.with(context).load("http://www.exhibits.example${path}").into(imageView)
            }
        })

        // The banner receives datas itself, so it shows the images of the most recent load.
        banner.setImages(datas)

        banner.setBannerStyle(0)
        banner.isAutoPlay(true)
        banner.setDelayTime(3500)
        banner.setOnBannerListener(object : OnBannerListener{
            override fun OnBannerClick(position: Int) {
                // The viewer opens at the tapped image with the full list of image paths.
                startActivity<ImgActivity>(ImgActivity.POS  to position, ImgActivity.URLS to datas)
            }

        })
        // start is called last, after the images, style, timing and listener have all been set.
        banner.start()
    }


    // 播放音频通知的接收器
    private val playReceiver = object : PlayReceiver() {
        // The player reports progress in the same units as the duration, which keep the seek bar
        // and the time label in step.
        override fun onProgressUpdate(progress: Int) {
            // 更新进度
            seekBar.progress = progress
            tvPlayTime.text = OkPlayer.getFormatPlayTime(progress)
        }

        // Once a track is ready, the screen treats it as playing: it shows the pause icon, sets
        // isPlaying and sizes the seek bar to the duration.
        override fun onPlayPrepared(duration: Int) {
            ivPlay.setImageResource(R.mipmap.ic_detail_pause)
            isPlaying = true
            seekBar.max = duration
            tvTotalTime.text = OkPlayer.getFormatPlayTime(duration)
        }

        // After playback ends, the icon and flag are reset, so the next tap on ivPlay sends a play
        // command.
        override fun onPlayCompleted() {
            ivPlay.setImageResource(R.mipmap.ic_detail_play)
            isCompleted = true
            isPlaying = false

        }

        override fun onStateIdle() {

        }

        // In the ringing state, playback is paused and the flag cleared, so the user resumes it
        // with a tap.
        override fun onStateRinging() {
            OkPlayer.notifyPause(this@ExhibitDetailActivity)

            ivPlay.setImageResource(R.mipmap.ic_detail_play)

            isPlaying = false

        }
    }

    /**
     * 暂停播放并释放播放服务
     */
    override fun onDestroy() {
        super.onDestroy()

        // Pausing comes before unregistering the receiver, and both come before the service is
        // stopped, so playback does not outlive the screen.
        OkPlayer.notifyPause(this@ExhibitDetailActivity)

        OkPlayer.unregisterPlayReceiver(this@ExhibitDetailActivity, playReceiver)

        OkPlayer.stopPlayService(applicationContext)

    }
}
