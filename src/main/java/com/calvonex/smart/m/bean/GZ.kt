package com.calvonex.smart.m.bean

/**
 * Groups one exhibition, one activity and a list of top exhibitions.
 */
data class GZ(
        var exhibition:ExhibitionBean,
        var activity:ActivityBean,
        var top_exhibition:List<TopExhibitionBean>
){
  data class ExhibitionBean(
        var exhibition_id:Int,//	展览ID
        var list_img:String,//	展览配图
        var title:String,//	展览名
        var address:String,//	展览地点
        var start_time:String,//	展览开始时间
        var end_time:String,//	展览结束时间
        var exhibition_url:String//跳转地址，跳转到微官网
  )
  data class ActivityBean(
        var preview:String,//	专栏配图
        var title:String,//	专栏标题
        var activity_id:Int,//	专栏id
        var sign_status:String,//	签到状态   0：未签到 1：已签到
        var sign_time:String?=null,//	签到时间
        var url:String//	专题跳转地址
  )

  /**
   * Unlike ExhibitionBean, this has no address or start and end times.
   */
  data class TopExhibitionBean(
        var exhibition_id:Int,//	展览ID
		var list_img:String,//	展览配图
		var exhibition_url:String,//跳转地址，跳转到微官网
		var title:String//	展览名
  )
}
