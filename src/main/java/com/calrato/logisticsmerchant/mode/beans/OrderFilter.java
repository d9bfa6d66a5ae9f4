package com.calrato.logisticsmerchant.mode.beans;

import java.util.ArrayList;

public class OrderFilter {
    public int carrierTrackType;
    /**
     * //详细说明：
     * 综合排序 ENUM(‘0’,’默认’,’1’,’按时效排序’,’2’,’按开单时间排序’,’3’,’按回单状态排序’)
     * 是否能接单 是否能接单、能否分配运单等 TINYINT(1)
     * 是否能派车 是否能派车、能否分配运单等 TINYINT(1)
     * 是否能转包 是否能转包、能否分配运单等 TINYINT(1)
     * 是否能回单 是否能回单、能否分配运单等 TINYINT(1)
     * 是否能收货 是否能收货、能否分配运单等 TINYINT(1)
     * 是否有时效 是否有过期订单、是否需要时效进行筛选 TINYINT(1)
     * 按开单时间排序 按开单时间排序查询 TINYINT(1)
     * 按回单状态排序 按回单状态排序查询 TINYINT(1)
     * is_confirm_receive TINYINT
     * is_create_fleeet TINYINT
     * is_create_re_receipt TINYINT
     * is_create_receipt TINYINT
     * is_receive TINYINT
     * is_timeliness_alert TINYINT
     * is_timeliness_no_alert TINYINT
     * timeliness_type TINYINT
     */
    public ArrayList<Integer> filter;
    /**
     * 0 , 本周
     * 1 本月  默认
     * 2: 上月
     * 3 近7天
     * 4 近30天
     * 5 自定义时间段
     */
    public int timeType;
    /**
     * The custom range is meant for timeType 5.
     */
    public String startTime;
    public String endTime;
    /**
     * 评估周期  yyyyMM
     */
    public String assessmentCycle;
    /**
     * 查询订单状态 0 ：待分配 1：待运输 2：已完成 3：历史订单 4：待装货 5：车证过期
     */
    public int orderStatus;
    /**
     * 1 仅运单号；
     * 3 运单号、客户名称、发货/收货仓库、客户订单号；
     * 4 UNV码查询，自动过滤判断；（默认设置）
     * 5 箱号查询；
     * 6 装货地、卸货地模糊查询；
     */
    public int searchType;
    /**
     * 全部 998
     * 已结束   1
     * 预计今日到达 2
     * 预计7日到达 3
     * 逾期  4
     * 查询条件 1=搜索结束运输时间，2=搜索到达装货地点时间，3=搜索到达卸货地点时间
     */
    public int sortType;

    /**
     * 信用等级
     */
    public int order;
    /**
     * 查询条件 1：运单，2：装货地 3carrierName 4：到达装货时间 5到达  6结束时间 7生成  8更新
     */
    public int queryType;

    /**
     * Its meaning depends on queryType.
     */
    public int queryParam;

    /**
     * The argument order differs from the field order, and most arguments are ints, so swapped
     * arguments still compile. filter is not set here and stays null.
     */
    public OrderFilter(int carrierTrackType, int order, int queryParam, int queryType, int orderStatus, int sortType, int searchType, int timeType, String startTime, String endTime, String assessmentCycle) {
        this.carrierTrackType = carrierTrackType;
        this.order = order;
        this.queryParam = queryParam;
        this.queryType = queryType;
        this.orderStatus = orderStatus;
        this.sortType = sortType;
        this.searchType = searchType;
        this.timeType = timeType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.assessmentCycle = assessmentCycle;
    }
}
