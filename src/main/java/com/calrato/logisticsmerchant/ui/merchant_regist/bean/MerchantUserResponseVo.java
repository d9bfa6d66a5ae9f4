/*
 * Plain record of a merchant user's account, profile and contact fields. role is a primitive int
 * that defaults to 0, while gender is an Integer that stays null when absent.
 */
package com.calrato.logisticsmerchant.ui.merchant_regist.bean;

public class MerchantUserResponseVo {
     public String merchantUuid; //商户ID

     public String uuid; //uuid

     public String accountCode; //账号

     public String accountName; //名称

     public String accountRole;


     public int role;


     public String status;


     public String name;


     public Integer gender;


     public String portraitUrl;


     public String phoneNo;


     public String remark;


     public String email;


     public String idNo;


     public String haveAccount;
}
