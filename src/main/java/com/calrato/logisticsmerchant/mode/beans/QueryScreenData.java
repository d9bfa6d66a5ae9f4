/*
 * Holds one assessment screen's figures for the current yyyyMM period. It covers the score, the
 * period dates, counts of complaints, accidents and refused orders, rates, and the required pickup
 * window, all kept as strings. Previous-month appeal details are nested in monthRespVo.
 */
package com.calrato.logisticsmerchant.mode.beans;

public class QueryScreenData {

    public String nowMonth; //当前考核周期 yyyyMM
    public MonthRespVoDTO monthRespVo;

    public String assessStartDate;
    public String assessEndDate;
    public String assessScore; //考核分数

    public String complaintNum;//总数
    public String accidentNum;
    public String dateNum;//总数
    public String refuseOrderNum;//总数

    public String onTimeRate;
    public String noComplaintRate;
    public String noAccidentRate;
    public String orderRate;

    public String requireTakeStartTime;
    public String requireTakeEndTime;

    public String overtimeNum;

    /**
     * Holds the previous month's cycle, the appeal deadline, the appeal count and the count of
     * problematic deductions.
     */
    public static class MonthRespVoDTO {

        public String lastMonth;
        public String assessmentCycle;
        public String deadlineDate;
        public String appealDateNum;
        public String problematicalNum; //存在为申诉项 非正常扣分项
    }
}
