/*
 * Wrapper holding one MerchantUserResponseVo, which is null until assigned.
 */
package com.calrato.logisticsmerchant.ui.merchant_regist.bean;

public class MerchantAllInfoVo {
    public MerchantUserResponseVo merchantUserResponseVo;

    public MerchantAllInfoVo() {
    }
}
