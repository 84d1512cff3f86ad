/*
 * Declares the server endpoints as a Retrofit interface. Each relative path resolves against the
 * base URL of the Retrofit instance that builds it. Every method returns an RxJava Observable of
 * HttpResponse around its own payload type, and the request runs only when the Observable is
 * subscribed. GET methods send @Query parameters, and @FormUrlEncoded methods send @Field values
 * as a form body. No token is added centrally: endpoints that need a signed-in user take api_token
 * as an explicit argument, sometimes as a form field and sometimes as a query parameter.
 */
package com.calvonex.smart.m.http

import com.calvonex.basic.project.bean.MapInfo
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

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Some paths back more than one method. service/ticket_person backs orderTicket, orderSingleTicket
 * and serviceTicketPerson. service/ticket_team backs orderGroupTicket and serviceTicketTeam.
 * act/classroom_list backs reqActivity and actClassroomList. A change to one server contract
 * therefore reaches each of these callers, and each decodes the reply into its own type.
 */
interface HttpApi {
    /**
     * Form POST of email and password, decoded as UserBean. The four-argument login below shares
     * this name, so Kotlin picks the overload by its argument count.
     */
    @POST("users/login")
    @FormUrlEncoded
    fun login(@Field("email") email: String, @Field("password") password: String): Observable<HttpResponse<UserBean>>

    /**
     * Retrofit URL-encodes p and appends it as ?p=value. The parameter is a non-null String, so
     * callers can't drop it by passing null.
     */
    @GET("privacy")
    fun web(@Query("p") p: String): Observable<HttpResponse<PrivacyBean>>

    /**
     * Sends the same single p query, but the reply's data decodes as a plain String, not an
     * object. getTickets below decodes a list of TicketDateBean instead.
     */
    @GET("service/ticket_need_to_know")
    fun getWarning(@Query("p") p: String): Observable<HttpResponse<String>>

    /**
     * 服务--- 首页
     */
    @GET("service/remain_tickets")
    fun getTickets(@Query("p") p: String): Observable<HttpResponse<List<TicketDateBean>>>

    /**
     * Second login overload: a form POST of openid, b_from, b_nickname and b_avatar. All are
     * non-null Strings, so an absent nickname or avatar still has to be sent as some string value.
     */
    @POST("users/register_bind")
    @FormUrlEncoded
    fun login(
        @Field("openid") openid: String,
        @Field("b_from") b_from: String,
        @Field("b_nickname") b_nickname: String,
        @Field("b_avatar") b_avatar: String
    ): Observable<HttpResponse<UserBean>>


    @POST("service/ticket_person")
    @FormUrlEncoded
    fun orderTicket(
        @Field("enter_date") enter_date: String,
        @Field("api_token") api_token: String,
        @Field("noon") noon: Int,
        @Field("phone") phone: String,
        @Field("routers") routers: String
    ): Observable<HttpResponse<String>>

    /**
     * Takes only the p query and decodes a list of ActivityBaoBean. reqMyTicket below pages with
     * page and size query values rather than skip and take.
     */
    @GET("service/activity_type_list")
    fun ActivityTypeList(@Query("p") p: String): Observable<HttpResponse<List<ActivityBaoBean>>>

    /**
     * 我的门票
     */
    @GET("service/my_ticket")
    fun reqMyTicket(
        @Query("type") type: Int,
        @Query("api_token") api_token: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<HttpResponse<List<MyTicketBean>>>

    /**
     * 预约门票
     */


    @POST("service/ticket_person")
    fun orderSingleTicket(
        @Body routers: RequestBody

    ): Observable<HttpResponse<String>>

    /**
     * Twelve form fields, all Strings except noon. serviceTicketTeam sends team_count and children
     * as Int, but form encoding writes both as text. So team_count=5 reaches the server the same
     * way whether it came from "5" or 5.
     */
    @POST("service/ticket_team")
    @FormUrlEncoded
    fun orderGroupTicket(
        @Field("enter_date") enter_date: String,
        @Field("api_token") api_token: String,
        @Field("noon") noon: Int,
        @Field("travel_name") travel_name: String,
        @Field("depart_attribute") depart_attribute: String,
        @Field("travel_from") travel_from: String,
        @Field("travel_type") travel_type: String,

        @Field("name") name: String,
        @Field("id_card") id_card: String,
        @Field("phone") phone: String,

        @Field("team_count") team_count: String,
        @Field("children") children: String

    ): Observable<HttpResponse<String>>


    /**
     * 服务--个人门票订单预约
     */
    @POST("service/ticket_person")
    @FormUrlEncoded
    fun serviceTicketPerson(
        @Field("enter_date") enter_date: String,
        @Field("api_token") api_token: String,
        @Field("noon") noon: Int,
        @Field("name") name: String,
        @Field("id_card") id_card: String,
        @Field("children") children: Int,
        @Field("phone") phone: String
    ): Observable<HttpResponse<String>>


    /**
     * 服务--集体门票订单预约
     */
    @POST("service/ticket_team")
    @FormUrlEncoded
    fun serviceTicketTeam(
        @Field("enter_date") enter_date: String,
        @Field("api_token") api_token: String,
        @Field("noon") noon: Int,
        @Field("name") name: String,
        @Field("travel_name") travel_name: String,
        @Field("id_card") id_card: String,
        @Field("team_count") team_count: Int,
        @Field("children") children: Int,
        @Field("phone") phone: String
    ): Observable<HttpResponse<String>>

    /**
     * 服务--活动列表---参与的活动
     */
    @GET("service/activity_list")
    fun serviceActivityList(
        @Query("page") page: Int,
        @Query("type") type: String,
        @Query("size") size: Int
    ): Observable<HttpResponse<List<Active>>>

    /***服务--活动列表---历史的活动**/
    @GET("service/history_list")
    fun serviceHistoryList(
        @Query("page") page: Int,
        @Query("type") type: String,
        @Query("size") size: Int
    ): Observable<HttpResponse<List<Active>>>

    /**我的预约**/
    @GET("service/my_reserve")
    fun serviceMyReserve(
        @Query("api_token") api_token: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<HttpResponse<List<MyActive>>>

    /***预约详情***/
    @GET("service/reserve_detail")
    fun serviceReserveDetail(
        @Query("activity_id") activity_id: String,
        @Query("api_token") api_token: String
    ): Observable<HttpResponse<Int>>

    /**取消门票**/
    @POST("service/cancel_ticket")
    @FormUrlEncoded
    fun serviceCancelTicket(
        @Field("api_token") api_token: String,
        @Field("sign_id") sign_id: String
    ): Observable<HttpResponse<String>>


    /**取消预约**/
    @POST("service/cancel_reserve")
    @FormUrlEncoded
    fun serviceCancelReserve(
        @Field("api_token") api_token: String,
        @Field("sign_id") sign_id: String
    ): Observable<HttpResponse<String>>

    /**门票默认信息**/
    @GET("service/ticket_default_info")
    fun serviceTicketDefaultInfo(): Observable<HttpResponse<TicketInfo>>


    /**
     * The language Int is sent as a query value, for example ?language=1. Many endpoints below
     * take the same language parameter.
     */
    @GET("wenchuang/index")
    fun wenchuangIndex(@Query("language") language: Int): Observable<HttpResponse<Cultural>>

    /**
     * Pages by offset: skip counts the items already loaded and take sets the batch size. With
     * take=10, the third batch uses skip=20. It returns the same Cultural type as wenchuangIndex.
     */
    @GET("wenchuang/wenchuang_list")
    fun wenchuangWenchuangList(
        @Query("language") language: Int, @Query("skip") skip: Int, @Query(
            "take"
        ) take: Int
    ): Observable<HttpResponse<Cultural>>

    /**
     * The id here is a String, while exhibit and map ids elsewhere in this interface are Ints.
     */
    @GET("wenchuang/wenchuang_detail")
    fun wenchuangWenchuangDetail(@Query("wenchuang_id") wenchuang_id: String): Observable<HttpResponse<WENCHUANG>>

    /**
     * 服务----我的活动
     */
    @GET("act/classroom_list")
    fun reqActivity(
        @Query("page") page: String,
        @Query("size") size: String,
        @Query("type") type: String,
        @Query("status") status: String
    ): Observable<HttpResponse<List<ActivityBean>>>

    /**
     * 服务---公告
     */
    @FormUrlEncoded
    @POST("sys_notice_list")
    fun reqSysMsg(@Field("p") p: String): Observable<HttpResponse<List<MyMessageBean>>>
    /**服务---影视名厅列表**/
    @GET("video_list")
    fun reqYwmh(
        @Query("page") page: String,
        @Query("size") size: String,
        @Query("type") type: String
    ): Observable<HttpResponse<List<YwmhBean>>>

    /**活动室预约接口**/
    @GET("act/classroom_list")
    fun actClassroomList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("type") type: String,
        @Query("status") status: Int
    ): Observable<HttpResponse<List<Classroom>>>

    /**获取问题调研列表**/
    @GET("question/question_list")
    fun questionnaireList(@Query("language") language: Int): Observable<HttpResponse<List<QuestionnaireBean>>>

    /**观展预约首页**/
    @GET("fake_exhibit_for_index")
    fun indexForGuanCang(@Query("language") language: Int): Observable<HttpResponse<GCBean>>

    /**
     * 所有展品分类
     */
    @GET("all_exhibit_types")
    fun alltypes(@Query("language") language: Int): Observable<HttpResponse<List<GcName>>>

    /**
     * 观展预约分类展览
     */
    @GET("fake_exhibit_list")
    fun exhibitList(
        @Query("language") language: Int,
        @Query("skip") skip: Int,
        @Query("take") take: Int,
        @Query("first_level") first_level: Int,
        @Query("second_level") second_level: Int
    ): Observable<HttpResponse<GCMOREBean>>

    /**
     * 观展预约详情
     */
    @GET("fake_exhibit_detail")
    fun gcExhibitDetail(
        @Query("language") language: Int,
        @Query("fake_exhibit_id") fake_exhibit_id: Int
    ): Observable<HttpResponse<GCDetail>>


    /** 故宫导览   导览注意事项***/
    @GET("pw_intrance")
    fun intrance(@Query("language") language: Int): Observable<HttpResponse<String>>

    /**观展预约往来重要通知**/
    @GET("exhibition_list_for_app")
    fun exhibitionListForApp(
        @Query("language") language: Int,
        @Query("type") type: String
    ): Observable<HttpResponse<List<Exhibition>>>

    /**观展预约--展览详情里的  正在展览**/
    @GET("focus_exhibition")
    fun focusExhibition(@Query("language") language: Int): Observable<HttpResponse<GZ>>

    /**本期简介**/
    @GET("bhjt_list")
    fun bhjtlist(@Query("language") language: Int): Observable<HttpResponse<List<BghtBean>>>

    /**用户注册**/
    @POST("users/register")
    @FormUrlEncoded
    fun register(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("smscode") smscode: String
    ): Observable<HttpResponse<UserBean>>

    /**修改密码**/
    @POST("users/password")
    @FormUrlEncoded
    fun modifyPassword(
        @Field("phone") phone: String,
        @Field("smscode") smscode: String,
        @Field("password") password: String,
        @Field("password_confirmation") password_confirmation: String
    ): Observable<HttpResponse<UserBean>>


    /**
     * This method and the profile edits after it post the token as a form field, with one changed
     * value each. modifySex sends sex as an Int. modifyAvatar differs: it is multipart, puts
     * api_token in the query, and its part name embeds a filename. That makes the part's
     * Content-Disposition carry filename="avatar.png" whatever the RequestBody holds.
     */
    @POST("users/nickname")
    @FormUrlEncoded
    fun modifyNickname(
        @Field("api_token") api_token: String,
        @Field("nickname") nickname: String
    ): Observable<HttpResponse<String>>

    /**修改生日**/
    @POST("users/birthday")
    @FormUrlEncoded
    fun modifyBirthday(
        @Field("api_token") api_token: String,
        @Field("birthday") birthday: String
    ): Observable<HttpResponse<String>>

    /**修改性别**/
    @POST("users/sex")
    @FormUrlEncoded
    fun modifySex(@Field("api_token") api_token: String, @Field("sex") sex: Int): Observable<HttpResponse<String>>


    /**修改地区**/
    @POST("users/province")
    @FormUrlEncoded
    fun modifyAddress(
        @Field("api_token") api_token: String,
        @Field("province") province: String
    ): Observable<HttpResponse<String>>

    /**获取个人信息**/
    @GET("users/info")
    fun reqUserInfo(@Query("api_token") api_token: String): Observable<HttpResponse<UserDetailBean>>

    /**修改头像**/
    @Multipart
    @POST("users/avatar")
    fun modifyAvatar(
        @Query("api_token") api_token: String,
        @Part("avatar\"; filename=\"avatar.png") avatar: RequestBody
    ): Observable<HttpResponse<String>>

    /**请求发送验证码**/
    @FormUrlEncoded
    @POST("send_vcode")
    fun reqVCode(@Field("email") email: String, @Field("type") type: Int): Observable<HttpResponse<Any>>

    /**获取地图信息**/
    @GET("map_list")
    fun reqMapInfo(@Query("language") language: Int): Observable<HttpResponse<List<MapInfo>>>


    /**
     * From here on, reqMapIdByBleNo sends autonum as an Int. reqExhibitByBleNo sends autonum_str
     * as a String, so several numbers can travel in one value. uploadPosition form-posts deviceno,
     * language, auto_num and token, with deviceno coming from reqDeviceNo. reqVCode and
     * uploadPosition decode data as Any, and bindPush as List<Any>, so their payloads are not
     * typed. exhibitInfo returns GCDetail, the same type as gcExhibitDetail.
     */
    @GET("map_exhibit")
    fun reqMapExhibits(
        @Query("language") language: Int,
        @Query("map_id") map_id: Int
    ): Observable<HttpResponse<List<ExhibitMap>>>

    /**展品搜索**/
    @GET("exhibit_search")
    fun search(
        @Query("keyword") keyword: String,
        @Query("language") language: Int
    ): Observable<HttpResponse<List<ExhibitSearch>>>

    /**根据BLE协议号获取地图id**/
    @GET("get_map_id_by_autonum")
    fun reqMapIdByBleNo(@Query("autonum") autonum: Int, @Query("language") language: Int): Observable<HttpResponse<MapInfo>>

    /**根据teNUM  获取定位点信息**/
    @GET("map_near_exhibit")
    fun reqExhibitByBleNo(
        @Query("autonum_str") autonum_str: String,
        @Query("language") language: Int
    ): Observable<HttpResponse<List<ExhibitNM>>>

    /**获取deviceNo**/
    @GET("request_deviceno")
    fun reqDeviceNo(): Observable<HttpResponse<String>>

    /**定位协议**/
    @FormUrlEncoded
    @POST("positions")
    fun uploadPosition(
        @Field("deviceno") deviceno: String,
        @Field("language") language: Int,
        @Field("auto_num") auto_num: Int,
        @Field("api_token") api_token: String
    ): Observable<HttpResponse<Any>>

    /**深度体验**/
    @GET("get_learn_content_url")
    fun reqQwzsUrl(@Query("api_token") api_token: String): Observable<HttpResponse<String>>

    /**获取地图浏览记录**/
    @GET("users/my_looked")
    fun reqTraceData(
        @Query("api_token") api_token: String,
        @Query("language") language: Int
    ): Observable<HttpResponse<List<TraceResp>>>

    /**获取观展路线列表**/
    @GET("approad/index")
    fun reqRouteType(): Observable<HttpResponse<List<RouteType>>>

    /**获取观展路线详情**/
    @GET("approad/road_info")
    fun reqRouteData(@Query("road_id") road_id: Int): Observable<HttpResponse<RouteData>>
    /**获取收藏内容**/
    @GET("users/my_collects")
    fun reqCollection(
        @Query("api_token") api_token: String,
        @Query("language") language: Int
    ): Observable<HttpResponse<List<MyCollectBean>>>

    /**发送意见反馈**/
    @FormUrlEncoded
    @POST("suggestion")
    fun suggestion(
        @Field("api_token") api_token: String,
        @Field("phone_mail") phone_mail: String,
        @Field("content") content: String
    ): Observable<HttpResponse<String>>


    /**绑定推送设备**/
    @POST("bind_deviceno")
    @FormUrlEncoded
    fun bindPush(
        @Field("device_id") device_id: String,
        @Field("client_id") client_id: String
    ): Observable<HttpResponse<List<Any>>>

    /**展品点赞**/
    @GET("do_like")
    fun detailDoLike(
        @Query("exhibit_id") exhibit_id: Int,
        @Query("type") type: Int,
        @Query("api_token") api_token: String
    ): Observable<HttpResponse<Int>>

    /**导览故宫--展品详情**/
    @GET("exhibit_info")
    fun exhibitInfo(
        @Query("language") language: Int,
        @Query("exhibit_id") exhibit_id: Int,
        @Query("api_token") api_token: String
    ): Observable<HttpResponse<GCDetail>>
}
