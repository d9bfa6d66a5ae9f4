/*
 * Holds one carrier assessment period as raw strings and turns them into display values.
 * getAchievedStarScore rounds the star score down to a half step. getTitleStr builds the period
 * headline and, as a side effect, stores the month number in targetStr. Both methods parse the
 * fields on every call, so the fields must be filled first.
 */
package com.calrato.logisticsmerchant.mode.beans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//周期年月: periodYearMonthStr -> yyyyMM
//开始日期: assessStartDateStr -> yyyy-MM-dd
//结束日期: assessEndDateStr -> yyyy-MM-dd
//显示类型: scoreShowType  1--五分 2---百分制


public class CarrierAssessHead {
    public String periodYearMonthStr;
    public String assessStartDateStr;
    public String assessEndDateStr;
    public String scoreShowType;
    public String achievedScore;
    public String achievedStarScore;
    public String assessAnnouncementDateStr;
    public int assessNewStarScoreShowStatus = 0;

    /**
     * Keeps the integer part and uses the first two decimal digits to pick the half. For example,
     * "3.7" gives i=3 and i2=70, so the result is 3.5, while "3.2" gives i2=20 and a result of
     * 3.0. A null or non-numeric string throws from Float.parseFloat.
     */
    public float getAchievedStarScore() {
        float v = Float.parseFloat(achievedStarScore);
        int i = (int) v;
        v = v * 100;
        int i2 = (int) (v % 100);
        /**
         * 0-49   变成 0
         * 50-100  变成  0.5
         */
        float res = i;
        // i2 is negative only for negative scores, and those also add the 0.5.
        if (i2 < 0 || i2 >= 50) {
            res += 0.5;
        }

        return res;
    }

    public String targetStr;


    /**
     * Only ParseException is caught. On that exception the method returns an empty string and
     * leaves targetStr unchanged, while a null date field still throws.
     */
    public String getTitleStr() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            SimpleDateFormat dateFormat3 = new SimpleDateFormat("MM-dd", Locale.getDefault());
            SimpleDateFormat dateFormat4 = new SimpleDateFormat("M", Locale.getDefault());


            Date startDate = dateFormat.parse(assessStartDateStr);
            Date endDate = dateFormat.parse(assessEndDateStr);
            Date assessDate = dateFormat2.parse(periodYearMonthStr);

            long timeDiff = endDate.getTime() - startDate.getTime();
            long daysDiff = timeDiff / (24 * 60 * 60 * 1000);
            // Adding 1 makes the count inclusive, so equal start and end dates give 1 day and
            // dates 30 days apart give 31.
            daysDiff += 1;

            String startMonthDay = dateFormat3.format(startDate);
            String endMonthDay = dateFormat3.format(endDate);

            String assessMonth = dateFormat4.format(assessDate);
            // targetStr is written only here and keeps the month without a leading zero.
            targetStr = assessMonth;
            String tip = assessMonth + "月" + "考核数据："+
                    startMonthDay+"至" +endMonthDay+"，共"+daysDiff +"天";
            return tip;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
