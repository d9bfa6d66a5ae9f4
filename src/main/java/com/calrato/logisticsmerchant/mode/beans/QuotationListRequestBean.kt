package com.calrato.logisticsmerchant.mode.beans

/**
 * Time bounds and sortType are strings; replyResult 5 requests all statuses rather than one.
 */
data class QuotationListRequestBean(
        var createTimeStart :String,//创建开始时间
        var createTimeEnd :String,//创建结束时间
        var inquiryTimeStart :String,//询价开始时间
        var inquiryTimeEnd :String,//询价结束时间
        var pageNum :Int,//页码
        var pageSize :Int,//每页条数
        var sortField :String,//排序字段
        var sortType :String,//排序方式 0升序 1降序
        var replyResult:String,//报价单状态: 0:等待报价,1:报价成功，2：报价失败(如果5,查询全部)


)
