package com.calrato.logisticsmerchant.ui.settlement.data;

/**
 * Plain holder; every field is a String and may be null.
 */
public class ConfirmBean {

    public String confirmStatus;// 状态
    public String opeateSource;// 操作来源
    public String opeateTime;// 操作时间
    public String opeator;// 操作人
    public String opeatorCode;// 工号

}
