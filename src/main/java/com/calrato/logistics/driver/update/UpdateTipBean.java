/*
 * Parses the update-tip payload; XhrappDTO carries the notice text plus a start and end time, and
 * isUpdateIng reports whether the current time falls inside that window.
 */
package com.calrato.logistics.driver.update;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateTipBean {
    public  XhrappDTO sjapp;

    public static class XhrappDTO implements Serializable {
        public String title;
        public String content;
        public String startTime;
        public String endTime;
        public String reason;

        public boolean isUpdateIng() {
            return isRightDate("yyyy-MM-dd HH:mm", startTime, endTime);
        }

        /**
         * The window excludes its start and includes its end: with a start of 10:00 and an end of
         * 12:00, exactly 10:00 gives false and exactly 12:00 gives true. A null or unparsable time
         * is caught and gives false. Parsing uses the device's default locale and time zone.
         */
        public boolean isRightDate(String parttern, String dateinit, String dateend) {
            try {
                SimpleDateFormat sf = new SimpleDateFormat(parttern, Locale.getDefault());
                long dateinitTimeStamp = sf.parse(dateinit).getTime();
                long dateendTimeStamp = sf.parse(dateend).getTime();
                long curDate = new Date().getTime();
                if (curDate > dateinitTimeStamp && curDate <= dateendTimeStamp) {
                    return true;
                } else {
                    return false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    }
}
