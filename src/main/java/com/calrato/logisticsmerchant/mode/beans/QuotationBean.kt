package com.calrato.logisticsmerchant.mode.beans

/**
 * Every field is non-null with no default. replyResult and taxInclude hold numeric codes as
 * strings, while handover and second are Int.
 */
data class QuotationBean(//承运商报价实体类
        var carCode :String ,//车牌
        var carName :String,//车名
        var createTime :String,//询价单生成时间
        var firstHandoverTime :String,//首选交付时间
        var handover :Int,//运输时长 0是默认送达时长  1是自选送达时长
        var inquiryNo :String,//询价单号
        var inquiryName :String,//发起询价人
        var inquiryStatus :String,//询价单状态
        var mileage :String,//运输里程
        var price :String,//单价
        var replyNo :String,//回复单号
        var replyStatus :String,//回复单状态
        var second :Int,//二挂 0不是  1是
        var replyResult :String,//报价单状态: 0:等待报价,1:报价成功，2：报价失败
        var taxInclude :String, //0不含税，1含税
        var path :String,
        var goodsList:List<EnquiryGoodsBean>//询价货物二级数据


)
