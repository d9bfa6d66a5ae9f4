/*
 * Shared order-list constants, plus three static helpers that turn numeric strings into display
 * text. changDotsize shrinks the decimal part with a span. addComma and addCommaV2 parse the
 * string as a double and format it with thousands grouping, returning "" for empty or unparseable
 * input.
 */
package com.calrato.logisticsmerchant.ui.logistic_order;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import java.text.DecimalFormat;

public class RefreshTag {

    /**
     * Static and mutable, so one value is shared by every user of this class for the life of the
     * process; it starts at -1.
     */
    public static int CurrentSelectIndex=-1;

    public static final int Order_cancel=1;
    public static final int Order_grabbing=2;
    public static final int Order_offer=3;
    public static final int Order_offer_cancel=4;

    public static final int Order_inquiry=5;
    public static final int Order_inquiry_cancel=6;

    public static final long RefreshIntevelTime=220;

    public static final int priceSourceType=3; //抢单

    public static final int priceSourceType_jinjia=4;//竞价报价

    public static SpannableString changDotsize(String str, float scale){

        SpannableString sp=new SpannableString(str);

        // The span runs from the first '.' to the end, so for "12.50" with scale 0.5 the ".50" is
        // drawn at half size; a string with no dot comes back unstyled.
        if(str.contains(".")){
            sp.setSpan(new RelativeSizeSpan(scale), str.indexOf("."), str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    public static String addComma(String str){
        try {
            if(TextUtils.isEmpty(str)){
                return "";
            }
            // The pattern always gives exactly two decimals, so "5" becomes "5.00"; in an English
            // locale "1234567.8" becomes "1,234,567.80".
            DecimalFormat decimalFormat=new DecimalFormat(",##0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            return decimalFormat.format(Double.parseDouble(str));//format 返回的是字符串
        }catch (Exception e){
            return "";
        }

    }

    public static String addCommaV2(String str){
        try {
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            // The locale's default pattern is used, so unlike addComma no fixed two decimals are
            // forced and trailing zeros are dropped; "1234.5" gives "1,234.5" in an English
            // locale.
            DecimalFormat df = new DecimalFormat();
            df.setGroupingSize(3);
            df.setGroupingUsed(true);
            return df.format(Double.parseDouble(str));//format 返回的是字符串
        } catch (Exception e) {
            return "";
        }
    }
}
