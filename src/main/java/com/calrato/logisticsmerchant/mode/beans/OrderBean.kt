/*
 * Holds one carrier order from a paged order-list response, including its paging fields, plus
 * values derived on the device. dealCarrierRequireTime parses the customer's required arrival time
 * and the server time into milliseconds and records the device's uptime at that moment.
 * getOverTime relies on those fields, so dealCarrierRequireTime must run first.
 * getLocal_transExtraRequirements turns the dispatch requirements into display strings in one
 * reused list.
 */
package com.calrato.logisticsmerchant.mode.beans

import android.os.SystemClock
import android.text.TextUtils
import com.calrato.wps.library.utils.DateUtils

data class OrderBean(
    var pageType:String,
    var carrierOrderNo:String,
    var consignmentNo:String,
    var operationTime:String,
    var dispatchTime:String,
    var carrierUuid:String,
    var carrierOrderUuid:String,
    var expirationTime:String,
    var effectiveTime:Int,
    var mileageTotal:Double,
    var modelName:String,
    var nowTime:String,
    var thirtyMinutes:Boolean,
    var overTimeFlag:Boolean,
    var priceSourceType:Int,
    var orderStatus:Int,
    var orderStatusDesc:String,
    var orderListH5Url:String,
    var requiredTime:String,//要求到货时间
    var takeOrderNo:String,
    var takeOrderUuid:String,
    var totalAmount:Double,
    var tripLine:String,
    var navigateFirstPage:Long,
    var navigateLastPage:Long,
    var navigatePages:Long,
    var nextPage:Long,
    var pageNum:Long,
    var pageSize:Long,
    var size:Int,
    var startRow:Long,
    var total:Long,
    var goodsList:List<GoodsBean>,
    var carriageWay:String,
    var carpoolNumber:String,
    var carriageWayDesc:String,
    var priorityDeliveryType:Int,
    var logisticsName:String,
    var businessModel:String,
    var expectedApproachDate:String
){
    var assessmentLabelList:List<String>? = null//服务标签
    var carrierRequireTime:String? = null//客户要求到货时间
    var followTimes:Int = 0
    var lastDocumentaryTime:String? = null
    var takeStatus:String? = null
    var transExtraRequirements:List<TransExtraRequirement>? = null

    var Local_RequestTime:Long = 0//请求时的手机的开机时间毫秒
    var Local_carrierRequireTime:Long = 0//客户要求到货时间long
    var Local_nowTime:Long = 0 //服务器时间long
    var Local_carrierRequireTimeShow:String = "" //客户要求到货时间

    /**
     * True only when carriageWay is exactly "10".
     */
    fun iscarriageWay():Boolean = if ("10" == carriageWay) true else false

  // 处理carrierRequireTime
  fun dealCarrierRequireTime(){
      try {

          // When either string is empty, the Local_ fields keep their earlier values (0 and "" at
          // first). If parsing throws, any fields already assigned stay assigned.
          if(!TextUtils.isEmpty(carrierRequireTime) && !TextUtils.isEmpty(nowTime)) {
              Local_carrierRequireTime =
                  DateUtils.getDateTimeByStr(carrierRequireTime, "yyyy-MM-dd HH:mm:ss")

              Local_carrierRequireTimeShow =
                  DateUtils.format("MM-dd HH:mm", Local_carrierRequireTime)

              Local_nowTime = DateUtils.getDateTimeByStr(nowTime, "yyyy-MM-dd HH:mm:ss")
              // Uptime snapshot taken together with the server time, so time elapsed since then
              // can later be added to the server time without using the device's wall clock.
              Local_RequestTime = SystemClock.elapsedRealtime()
          }
      }catch (e:Exception){
          e.printStackTrace()
      }
  }

  fun getOverTime():Long{
      try {
          // Estimated current server time. Example: nowTime parses to 1,000,000, the snapshot was
          // 5,000 and uptime is now 65,000, giving 1,060,000. A negative result means the required
          // time has passed. Before the fields are set, all are 0 and the result is minus the
          // uptime.
          var nValue = (Local_nowTime + SystemClock.elapsedRealtime() - Local_RequestTime)
          return Local_carrierRequireTime - (nValue)
      }catch (e:Exception){
          return 0
      }
  }

  /** 派车要求 */
  var _Local_transExtraRequirements = ArrayList<String>()
  /**
   * Each call clears and refills the same list instance. When transExtraRequirements is null, the
   * list is returned with its previous contents. CHECK_BOX adds the name, TEXT adds "name:note",
   * and other codes are skipped.
   */
  fun getLocal_transExtraRequirements():ArrayList<String>?{
      try {
          transExtraRequirements?.also {
              if(_Local_transExtraRequirements != null){
                  _Local_transExtraRequirements.clear()
              }else{
                  _Local_transExtraRequirements = ArrayList()
              }
              if(transExtraRequirements!!.size > 0){
                  transExtraRequirements!!.forEach(){
                      if("CHECK_BOX" == it.controlTypeCode){
                          _Local_transExtraRequirements.add(it.requirementsName)
                      }else if("TEXT" == it.controlTypeCode){
                          _Local_transExtraRequirements.add("${it.requirementsName}:${it.transExtraNote}")
                      }
                  }
              }
          }
      }catch (e:Exception){
          e.printStackTrace()
      }
      return _Local_transExtraRequirements
  }

  var feedbackFlag:String? = ""

  fun getUnid():String{
      return try {
            // Joins the two numbers directly, so "A1" and "B2" give "A1B2".
            carrierOrderNo + consignmentNo
      }catch (e:Exception){
          carrierOrderNo
      }
  }

}
