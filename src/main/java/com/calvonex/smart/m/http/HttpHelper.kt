/*
 * Sends every museum-app request through one Retrofit `HttpApi` and hands results back as RxJava
 * `Observable`s. `initOkHttp` builds the client: interceptors for logging, an `Accept` header, a
 * common parameter and a bad-request check. Each public method calls one `httpApi` endpoint, then
 * applies `rxSchedulerHelper` and then `handleResult`. `handleResult` turns an `HttpResponse`
 * envelope into its bare data, or into an `HttpException`. Most methods read shared state when
 * called, namely `UserConfig.api_token` and/or `AppConfig.language`, so a call made before login
 * or a language change sends the values current at that moment.
 */
package com.calvonex.smart.m.http

import com.calvonex.basic.project.bean.MapInfo
import com.calvonex.basic.project.config.AppConfig
import com.calvonex.basic.project.config.UserConfig
import com.calvonex.basic.template.http.BaseRetrofit
import com.calvonex.basic.template.http.HttpBadRequestInterceptor
import com.calvonex.basic.template.http.HttpException
import com.calvonex.basic.template.http.HttpHeaderInterceptor
import com.calvonex.basic.template.http.HttpParameterInterceptor
import com.calvonex.basic.template.http.HttpResponse
import com.calvonex.smart.m.bean.Active
import com.calvonex.smart.m.bean.ActivityBaoBean
import com.calvonex.smart.m.bean.ActivityBean
import com.calvonex.smart.m.bean.BghtBean
import com.calvonex.smart.m.bean.Classroom
import com.calvonex.smart.m.bean.Cultural
import com.calvonex.smart.m.bean.ExhibitMap
import com.calvonex.smart.m.bean.ExhibitNM
import com.calvonex.smart.m.bean.ExhibitSearch
import com.calvonex.smart.m.bean.Exhibition
import com.calvonex.smart.m.bean.GCBean
import com.calvonex.smart.m.bean.GCDetail
import com.calvonex.smart.m.bean.GCMOREBean
import com.calvonex.smart.m.bean.GZ
import com.calvonex.smart.m.bean.GcName
import com.calvonex.smart.m.bean.MyActive
import com.calvonex.smart.m.bean.MyCollectBean
import com.calvonex.smart.m.bean.MyMessageBean
import com.calvonex.smart.m.bean.MyTicketBean
import com.calvonex.smart.m.bean.PrivacyBean
import com.calvonex.smart.m.bean.QuestionnaireBean
import com.calvonex.smart.m.bean.RouteData
import com.calvonex.smart.m.bean.RouteType
import com.calvonex.smart.m.bean.TicketDateBean
import com.calvonex.smart.m.bean.TicketInfo
import com.calvonex.smart.m.bean.TraceResp
import com.calvonex.smart.m.bean.UserBean
import com.calvonex.smart.m.bean.UserDetailBean
import com.calvonex.smart.m.bean.WENCHUANG
import com.calvonex.smart.m.bean.YwmhBean

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import org.jetbrains.anko.AnkoLogger

import java.util.HashMap

/**
 * 网络请求帮助类
 */
object HttpHelper : BaseRetrofit(), AnkoLogger {

    /**
     * Read from a JVM system property when it is set; otherwise the literal default is used. It is
     * declared before `httpApi`, so Kotlin's top-down initialisation of object properties sets it
     * before `getApiService` reads it.
     */
    private val BASE_URL_API = System.getProperty("museum.api.url", "https://www.exhibit-server.example/api/")
    /**
     * Status string that counts as success. It is used in two places: the OkHttp bad-request
     * interceptor and the envelope check in `handleResult`. Changing it here changes both
     * together.
     */
    private val REQUEST_SUCCEED_CODE = "1"
    /**
     * Built once, when the `HttpHelper` object is first touched. Every wrapper below shares this
     * single service instance.
     */
    private val httpApi: HttpApi = getApiService(BASE_URL_API, HttpApi::class.java)

    /**
     * 初始化OkHttp
     */
    override fun initOkHttp(): OkHttpClient {
        // OkHttp runs application interceptors in the order they are added. Requests therefore
        // pass through logging, then the header interceptor, then the parameter interceptor, then
        // the bad-request check.
        val builder = OkHttpClient.Builder()
        //1,日志拦截器
        val interceptorLog = HttpLoggingInterceptor()
        // Level `NONE` means this interceptor is in the chain but writes nothing. Raise the level
        // to see request and response traffic.
        interceptorLog.level = HttpLoggingInterceptor.Level.NONE
        builder.addInterceptor(interceptorLog)
        //2,添加头部信息
        val httpHeaders = HashMap<String, String>()
        // Each request gets this `Accept` header through `HttpHeaderInterceptor`, so endpoints are
        // asked for JSON.
        httpHeaders["Accept"] = "application/json"
        builder.addInterceptor(HttpHeaderInterceptor(httpHeaders))
        //3,添加公共请求参数帮助类
        val params = HashMap<String, String>()
        // Common parameter handed to `HttpParameterInterceptor` for every request. Several
        // endpoints below also pass the same `p = "a"` pair explicitly.
        params["p"] = "a"
        // Added after the header interceptor, so it sees requests that already carry the `Accept`
        // header.
        builder.addInterceptor(HttpParameterInterceptor(params))
        //4,http请求出错处理
        builder.addInterceptor(HttpBadRequestInterceptor(REQUEST_SUCCEED_CODE))

        // The built client is what `BaseRetrofit` uses when `initOkHttp` is called.
        return builder.build()
    }
    /**
     * 调度器
     */
    private fun <T> rxSchedulerHelper(): ObservableTransformer<T, T> {
        // Network work is subscribed on the IO pool and results are delivered on the Android main
        // thread. Because each wrapper composes this before `handleResult`, the unwrapping `map`
        // and any `HttpException` it throws also run on the main thread.
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * 接口数据处理
     * 成功则返回发射泛型数据
     * 失败则抛出错误
     */
    private fun <T> handleResult(): ObservableTransformer<HttpResponse<T>, T> {
        // Each envelope becomes either its payload or an error. For example, status "1" with data
        // `[a, b]` emits `[a, b]`. Any other status, such as "0" with msg "x", throws
        // `HttpException("0", "x")`, and RxJava delivers it to `onError`.
        return ObservableTransformer { httpResponseObservable ->
            httpResponseObservable.map { httpResponse ->
                when (httpResponse.status) {
                    // Matching is exact string equality against `REQUEST_SUCCEED_CODE`. A status
                    // of null, or "01", falls to the error branch.
                    REQUEST_SUCCEED_CODE -> {//succeed
                        // A success status with null data throws a `NullPointerException` here,
                        // which also ends the stream through `onError`. So a success response must
                        // carry data.
                        httpResponse.data!!
                    }
                    else -> {
                        // The server's status and message travel inside the exception, so
                        // subscribers can tell failures apart in their error handler.
                        throw HttpException(httpResponse.status, httpResponse.msg)
                    }
                }
            }
        }
    }

    /**
     *  获取设备号
     */
    fun reqDeviceNo(): Observable<String> {
        // Same three-step pattern as every other wrapper: endpoint call, thread switching, then
        // envelope unwrapping.
        return httpApi.reqDeviceNo()
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }
    /**
     * ------------------
     * 首页
     * ------------------
     */

    /**
     * 绑定推送
     */
    fun bindPush(device_id: String, client_id: String): Observable<List<Any>> {
        // The device id and client id are passed straight through. The result is whatever list the
        // server returns on success.
        return httpApi.bindPush(device_id, client_id)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * ------------------
     * 个人
     * ------------------
     */

    /**
     * 请求验证码
     */
    fun reqVCode(email: String, type: Int): Observable<Any> {
        // `type` is forwarded unchanged. Its allowed values are fixed by the server endpoint.
        return httpApi.reqVCode(email, type)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 注册
     */
    fun register(email: String, password: String, smscode: String): Observable<UserBean> {
        // The `smscode` argument goes in the third position. The emitted `UserBean` is the
        // unwrapped `data` field of the response.
        return httpApi.register(email, password, smscode)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 登陆
     */
    fun login(email: String, password: String): Observable<UserBean> {
        // Overloaded with the four-argument `login` below. Kotlin picks the overload by argument
        // count.
        return httpApi.login(email, password)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }


    /**
     * 第三方登陆
     * @param openId 用户身份唯一标识
     * @param from 用户身份唯一标识来源
     * @param nickname 昵称
     * @param avatar 头像
     */
    fun login(openId: String, from: String, nickname: String, avatar: String): Observable<UserBean> {
        // All four values are sent as given. Callers must supply non-null strings, even when a
        // nickname or avatar is empty.
        return httpApi.login(openId, from, nickname, avatar)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 用户信息
     */
    fun reqUserInfo(): Observable<UserDetailBean> {
        // Uses the stored `api_token`. If no user is logged in, whatever token value is currently
        // held is sent.
        return httpApi.reqUserInfo(UserConfig.api_token)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 修改密码
     */
    fun modifyPassword(phone: String, smscode: String, password: String): Observable<UserBean> {
        // The same `password` value is sent in both of the last two argument positions.
        return httpApi.modifyPassword(phone, smscode, password, password)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 修改头像
     */
    fun modifyAvatar(avatar: RequestBody): Observable<String> {
        // The avatar is passed as a ready-made `RequestBody`. Building its content and media type
        // is left to the caller.
        return httpApi.modifyAvatar(UserConfig.api_token, avatar)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 修改昵称
     */
    fun modifyNickname(nickname: String): Observable<String> {
        // Uses the current `api_token`. The emitted `String` is the response's data field.
        return httpApi.modifyNickname(UserConfig.api_token, nickname)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 修改性别
     */
    fun modifySex(sex: Int): Observable<String> {
        // `sex` is forwarded as an `Int`. The meaning of each value is defined by the server.
        return httpApi.modifySex(UserConfig.api_token, sex)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 修改生日
     */
    fun modifyBirthday(birthday: String): Observable<String> {
        // The `birthday` string is sent unchanged. No date format is checked here.
        return httpApi.modifyBirthday(UserConfig.api_token, birthday)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 修改家乡
     */
    fun modifyAddress(province: String): Observable<String> {
        // The parameter is named `province` and is sent as the address value.
        return httpApi.modifyAddress(UserConfig.api_token, province)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }



    /**
     * ------------------
     * 问卷调查
     * ------------------
     */

    /**
     * 问卷列表
     */
    fun questionnaireList(): Observable<List<QuestionnaireBean>> {
        // The questionnaire list is fetched in the language currently set in `AppConfig`.
        return httpApi.questionnaireList(AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }


    /**
     * ------------------
     * 地图
     * ------------------
     */

    /**
     * 展馆列表
     */
    fun reqMapInfo(): Observable<List<MapInfo>> {
        // The language comes from `AppConfig`. The returned `MapInfo` type lives in the basic
        // project module rather than this app's bean package.
        return httpApi.reqMapInfo(AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 展馆展品列表
     */
    fun reqMapExhibits(mapId: Int): Observable<List<ExhibitMap>> {
        // `mapId` usually comes from an entry returned by `reqMapInfo`. The language is read from
        // `AppConfig` when the call is made.
        return httpApi.reqMapExhibits(AppConfig.language, mapId)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * ------------------
     * 路线
     * ------------------
     */

    /**
     * 路线类型
     */
    fun reqRouteType(): Observable<List<RouteType>> {
        // One of the few calls that sends neither a token nor a language.
        return httpApi.reqRouteType()
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 路线数据
     */
    fun reqRouteData(routeId: Int): Observable<RouteData> {
        // `routeId` is usually taken from a `RouteType` returned by `reqRouteType`.
        return httpApi.reqRouteData(routeId)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * ------------------
     * 我的
     * ------------------
     */
    /**
     * 收藏列表
     */
    fun reqCollection(): Observable<List<MyCollectBean>> {
        // Needs both the user's token and the current language. The list is whatever the server
        // holds for that token.
        return httpApi.reqCollection(UserConfig.api_token, AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 我的足迹
     */
    fun reqTraceData(): Observable<List<TraceResp>> {
        // Sends the token first and the language second, the same order as `reqCollection`.
        return httpApi.reqTraceData(UserConfig.api_token, AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 我的票务
     */
    fun reqMyTicket(type:Int): Observable<List<MyTicketBean>> {
        // Fixed values 0 and 100 follow the token. Only what the server returns for those values
        // reaches the caller.
        return httpApi.reqMyTicket(type,UserConfig.api_token, 0, 100)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 请求钱王
     */
    fun reqQwzsUrl(): Observable<String> {
        // Sends only the token. The emitted `String` is the response's data field.
        return httpApi.reqQwzsUrl(UserConfig.api_token)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 意见反馈
     */
    fun suggestion(content: String, phoneEmail: String): Observable<String> {
        // The wrapper takes `content` first, but the endpoint receives `phoneEmail` before
        // `content`. Keep this order if either signature changes.
        return httpApi.suggestion(UserConfig.api_token, phoneEmail, content)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * ------------------
     * 特殊方法
     * ------------------
     */
    /**
     * 由蓝牙地址请求地图id信息
     */
    fun reqMapIdByBleNo(bleNo: Int): Observable<MapInfo> {
        // Takes an `Int` Bluetooth number, whereas `reqExhibitByBleNo` takes a `String`. The two
        // endpoints expect different forms.
        return httpApi.reqMapIdByBleNo(bleNo ,AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 由蓝牙地址请求展品信息
     */
    fun reqExhibitByBleNo(bleNo: String): Observable<List<ExhibitNM>> {
        // The language is read from `AppConfig` on each call, so results follow the current
        // language.
        return httpApi.reqExhibitByBleNo(bleNo, AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 根据关键字搜索
     */
    fun search(keyword: String): Observable<List<ExhibitSearch>> {
        // The keyword is sent as given. An empty string is not filtered here.
        return httpApi.search(keyword, AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     *
     * 活动列表
     */
    fun reqActivity(type:String,status:String): Observable<List<ActivityBean>> {
        // Named arguments make the order of the `HttpApi` parameters irrelevant here. The page is
        // fixed at "0" and the size at "1000", both as strings.
        return httpApi.reqActivity(type = type ,status =status,page = "0", size =  "1000")
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     *
     * 演出预报
     */
    fun reqYwmh(type:String): Observable<List<YwmhBean>> {
        // Uses the same fixed page "0" and size "1000" string pair as `reqActivity`.
        return httpApi.reqYwmh(type = type ,page = "0", size =  "1000")
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }
    /*
    * 博物馆导览列表
    * */

    fun reqBhjt(): Observable<List<BghtBean>> {
        // Calls the endpoint named `bhjtlist` with only the current language.
        return httpApi.bhjtlist(AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     *
     * 消息列表
     */
    fun reqSysMsg(): Observable<List<MyMessageBean>> {
        // The only argument is an explicit `p = "a"`. The request sends no token and no language.
        return httpApi.reqSysMsg( p="a")
            .compose(rxSchedulerHelper())
            .compose(handleResult())
    }

    /*
    * 上传蓝牙坐标
    * */
    fun uploadPosition(bleNo: Int): Observable<Any> {
        // All four values are read when the call is made: device number, language, the Bluetooth
        // number passed in, and the current token.
        return httpApi.uploadPosition(deviceno = AppConfig.deviceno,
                language = AppConfig.language,
                auto_num = bleNo,
                api_token = UserConfig.api_token
        )
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 展览列表
     * @param first_level 一级类型
     * @param second_level 二级类型
     */
    fun exhibitList(first_level: Int, second_level: Int): Observable<GCMOREBean> {
        // Sends the language, then fixed values 0 and 2000, then the two level filters.
        return httpApi.exhibitList(AppConfig.language, 0, 2000, first_level, second_level)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 入场券配图
     */
    fun intrance(): Observable<String> {
        // Takes only the language. The emitted `String` is the response's data field.
        return httpApi.intrance(AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }
    /**
     * 获取所有展览类别
     */
    fun exhibitListAll(): Observable<List<GcName>> {
        // Calls the endpoint named `alltypes` in the current language.
        return httpApi.alltypes(AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 首页轮播图
     */
    fun indexForGuanCang(): Observable<GCBean> {
        // A single `GCBean` is emitted, not a list.
        return httpApi.indexForGuanCang(AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 展品详情
     */
    fun gcExhibitDetail(fake_exhibit_id: Int): Observable<GCDetail> {
        // The id is forwarded as `fake_exhibit_id`, exactly as named.
        return httpApi.gcExhibitDetail(AppConfig.language, fake_exhibit_id)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }
    /**
     * Unlike the other wrappers, `language` is a parameter here rather than read from `AppConfig`,
     * so the caller chooses it.
     */
    fun exhibitInfo(language:Int,exhibit_id:Int): Observable<GCDetail> {
        // The token goes last, after the language and the exhibit id.
        return httpApi.exhibitInfo(language, exhibit_id, UserConfig.api_token)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }


    /**
     * 关注展览
     */
    fun focusExhibition(): Observable<GZ> {
        // Only the current language is sent. The result is a single `GZ` object.
        return httpApi.focusExhibition(AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 文创首页
     */
    fun wenchuangIndex(): Observable<Cultural> {
        // Emits a `Cultural` object, the same type that `wenchuangWenchuangList` returns.
        return httpApi.wenchuangIndex(AppConfig.language)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 文创列表
     */
    fun wenchuangWenchuangList(): Observable<Cultural> {
        // Sends the language, then fixed values 0 and 200.
        return httpApi.wenchuangWenchuangList(AppConfig.language, 0, 200)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * app引力榜
     */
    fun exhibitionListForApp(type: String): Observable<List<Exhibition>> {
        // `type` is passed through as a string after the language.
        return httpApi.exhibitionListForApp(AppConfig.language, type)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 活动列表
     */
    fun serviceActivityList(type: String): Observable<List<Active>> {
        // Positional arguments are 0, then `type`, then 200. `serviceHistoryList` passes the same
        // values by name.
        return httpApi.serviceActivityList(0, type, 200)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 历史活动记录
     */
    fun serviceHistoryList(type: String): Observable<List<Active>> {
        // Named arguments give page 0, the given type and size 200.
        return httpApi.serviceHistoryList(page = 0, type = type, size = 200)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 一些初始值
     */
    fun serviceTicketDefaultInfo(): Observable<TicketInfo> {
        // Takes no arguments. The emitted `TicketInfo` is the unwrapped data.
        return httpApi.serviceTicketDefaultInfo()
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 个人预约入场券
     */
    fun serviceTicketPerson(enter_date: String, noon: Int, name: String, id_card: String, children: Int, phone: String): Observable<String> {
        // The token is inserted second, between the date and `noon`. The remaining personal fields
        // follow in the wrapper's own order.
        return httpApi.serviceTicketPerson(enter_date,
                UserConfig.api_token,
                noon,
                name, id_card, children, phone)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 团体预约入场券
     */
    fun serviceTicketTeam(enter_date: String, noon: Int, name: String, travel_name: String, id_card: String, team_count: Int, children: Int, phone: String): Observable<String> {
        // The token is again second. `team_count` and `children` are `Int`s here, whereas
        // `orderGroupTicket` takes them as strings.
        return httpApi.serviceTicketTeam(enter_date,
                UserConfig.api_token, noon, name, travel_name, id_card, team_count, children, phone)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 文化活动
     */
    fun actClassroomList(page: Int, size: Int, type: String, status: Int): Observable<List<Classroom>> {
        // Unlike most list calls, the page and size come from the caller.
        return httpApi.actClassroomList(page, size, type, status)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }
    /**
     * 文创点赞
     */
    fun detailDoLike(exhibit_id: Int, type: Int): Observable<Int> {
        // The token is sent last. The emitted `Int` is the data the server returns.
        return httpApi.detailDoLike(exhibit_id, type, UserConfig.api_token)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 活动预约，参与
     */
    fun serviceReserveDetail(activity_id: String): Observable<Int> {
        // Takes the activity id as a string, with the token sent last.
        return httpApi.serviceReserveDetail(activity_id, UserConfig.api_token)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 我的预约
     */
    fun serviceMyReserve(): Observable<List<MyActive>> {
        // Sends the token, then fixed values 0 and 200.
        return httpApi.serviceMyReserve(UserConfig.api_token, 0, 200)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 取消我的预约
     */
    fun serviceCancelReserve(sign_id: String): Observable<String> {
        // Token first, then `sign_id`, the same order as `serviceCancelTicket`.
        return httpApi.serviceCancelReserve(UserConfig.api_token, sign_id)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /**
     * 取消门票预约
     */
    fun serviceCancelTicket(sign_id: String): Observable<String> {
        // Sends the token and the sign id. The emitted `String` is the response's data field.
        return httpApi.serviceCancelTicket(UserConfig.api_token, sign_id)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

     /*
     * 文创展览详情
     * */
    fun wenchuangWenchuangDetail(wenchuang_id : String):Observable<WENCHUANG>{
        // Sends only the id, with no token and no language.
        return httpApi.wenchuangWenchuangDetail(wenchuang_id)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /*
    * 票时
    * */
    fun getTickets():Observable<List<TicketDateBean>>{
        // Passes `p = "a"` explicitly, like several other no-argument calls.
        return httpApi.getTickets(p = "a")
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

   /*
    * 个人购票
    * */

   fun OrderTicket(enter_date:String,noon:Int,phone: String,router: String):Observable<String>{
       // The wrapper's `router` argument is sent as `routers`. Named arguments keep this mapping
       // independent of the `HttpApi` parameter order.
       return httpApi.orderTicket(enter_date = enter_date,
               api_token = UserConfig.api_token,
               noon = noon,
               phone = phone,
               routers = router)
               .compose(rxSchedulerHelper())
               .compose(handleResult())
   }

    /*
       * 团购
       * */

    fun orderGroupTicket(enter_date:String,noon:Int,
                         travel_name: String,
                         depart_attribute:String,
                         travel_from: String,travel_type:String,
                         name: String, id_card: String,
                         phone: String, team_count: String,children: String):Observable<String>{
        // Every value except `noon` is a string, including `team_count` and `children`. The token
        // is read from `UserConfig` when the call is made.
        return httpApi.orderGroupTicket(enter_date = enter_date,
                api_token = UserConfig.api_token,
                noon = noon,
                travel_name = travel_name,
                depart_attribute = depart_attribute,
                travel_from = travel_from,
                travel_type = travel_type,
                name = name,
                id_card = id_card,
                phone = phone,
                team_count = team_count,
                children = children
                )
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /*
     * 提交订单
     * */

    fun OrderSingleTicket(router:RequestBody):Observable<String>{
        // The whole order is a caller-built `RequestBody`, and no token is added here.
        return httpApi.orderSingleTicket(router)
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }


    /**
     * Takes no arguments and emits the response's data as a `String`.
     */
    fun getWarning(): Observable<String> {
        // The only argument is `p = "a"`, with no token or language.
        return httpApi.getWarning(p = "a")
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }


    /**
     * Emits the list returned by the `ActivityTypeList` endpoint.
     */
    fun getActivityBao(): Observable<List<ActivityBaoBean>> {
        // The endpoint name starts with a capital letter and is called exactly as declared in
        // `HttpApi`.
        return httpApi.ActivityTypeList(p = "a")
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }

    /*
    * 隐私协议
    * */
    fun web(): Observable<PrivacyBean> {
        // Emits a single `PrivacyBean`, unwrapped from the response data.
        return httpApi.web(p = "a")
                .compose(rxSchedulerHelper())
                .compose(handleResult())
    }
}
