/*
 * Plain holder for filter criteria: a selection type, a date type, a period, and a start and end
 * date. It also holds a selected position that starts at 1 and a from field. Callers fill it
 * either field by field or through the five-argument constructor.
 */
package com.calrato.logisticsmerchant.ui.order_trace.bean;

public class SelectParams {
    public static final String ZHOUQI = "1";
    public static final String QUJIAN = "2";
    //筛选
    public String selectType;
    //时间
    public String dateType;
    //周期
    public String evaluationPeriod;
    //开始时间
    public String startDate;
    //结束时间
    public String endDate;
    public int selectPosition = 1;
    public String from ;

    public SelectParams() {
    }

    /**
     * Sets only the five strings, so selectPosition keeps 1 and from stays null.
     */
    public SelectParams(String selectType, String dateType, String evaluationPeriod, String startDate, String endDate) {
        this.selectType = selectType;
        this.dateType = dateType;
        this.evaluationPeriod = evaluationPeriod;
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
