/*
 * Static string helpers: numeric formatting, account and password checks, URL placeholder tests
 * and substitution, query-string parsing, time formatting and phone masking. Each method stands
 * alone. The private TruncateUrlPage feeds urlSplit by returning the text after the last '?'. No
 * method here reads the public static fields.
 */
package com.calrato.logisticsmerchant.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static String getnoZerosStr(String value){
        if (TextUtils.isEmpty(value)) return  "";

        try {
            // Strips trailing zeros numerically: "1.500" gives "1.5" and "100.00" gives "100",
            // because toPlainString avoids the "1E+2" form that stripTrailingZeros yields for the
            // latter.
            return  new BigDecimal(value).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            // Non-numeric text such as "abc" falls through and is returned unchanged.
            e.printStackTrace();
        }

        return  value;

    }
    /**
     * 账号校验
     */
    public static boolean checkAccount(String account) {
        // Accepts 1 to 18 ASCII letters or digits; a null account throws NullPointerException,
        // since nothing here catches it.
        String regex = "^[A-Za-z0-9]{1,18}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(account);
        if (!m.matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 密码校验
     */
    public static boolean checkPassword(String password) {
        boolean bRet = false;
        try {
            // The lookaheads require at least one digit, one uppercase and one lowercase letter,
            // with a total length of 8 to 18, so "abc12345" fails for lack of an uppercase letter.
            Pattern p = Pattern.compile("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{8,18}$");
            Matcher m = p.matcher(password);
            bRet = m.matches();
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

    /**
     * 密码长度校验
     */
    public static boolean checkPasswordLength(String password) {

        boolean bRet = false;
        if (password == null || "".equals(password.trim())) {
            bRet = false;
        } else {
            // Length is measured after trimming, so "  abc  " counts as 3 and fails.
            if (password.trim().length() < 6) {
                bRet = false;
            } else {
                bRet = true;
            }
        }
        return bRet;
    }

    public static boolean isUrlResub(String url) {
        boolean isContians = false;
        // Either placeholder alone is enough; a null url throws.
        if (url.contains("${adAccount}") || url.contains("${timestamp}")) {
            isContians = true;
        } else {
            isContians = false;
        }
        return isContians;
    }

    public static boolean isUrlDateUnitType(String url) {
        if (url.contains("${dateUnitType}")) {
            return true;
        } else {
            return false;
        }
    }

    public static String getReUrl(String url) {
        int indexOf = url.indexOf("//");
        int lastIndexOf = url.lastIndexOf("//");
        if (indexOf != lastIndexOf) {
            String substring = url.substring(lastIndexOf + 1, url.length());
            url = url.substring(0, lastIndexOf) + substring;
        }
        return url;
    }

    /**
     * 替换url中的日期单位参数
     */
    public static String getDateUnitUrl(String url, String dateUnitType) {
        if (url.contains("${dateUnitType}")) {
            // replace swaps every occurrence of the placeholder.
            url = url.replace("${dateUnitType}", dateUnitType);
        }
        return url;
    }


    /**
     * Public mutable statics, so any reassignment is visible to every caller in the process.
     */
    public static String action = "sso";
    public static String loginName = "";
    //签名
    public static String sign = "";
    //密钥
    public static String secret = "YOUR_SECRET";
    public static String corpCode = "";


    public static Map getUrlList(String url) {
        // Without a '?' the index is -1, so the whole string is parsed. A pair without '=' stores
        // an empty value, and "a=b=c" stores "b".
        int number = url.indexOf("?");
        String requesturl = url.substring(number + 1);

        String[] item = requesturl.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < item.length; i++) {
            String[] subitem = item[i].split("=");
            // A repeated key keeps the value of its last occurrence.
            map.put(subitem[0], subitem.length > 1 ? subitem[1] : "");
        }
        return map;
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     */
    public static String subZeroAndDot(String s) {
        // Runs only when a dot appears after position 0, so "12.500" becomes "12.5" and "3.00"
        // becomes "3." then "3", while ".50" is left as is.
        if (s.indexOf(".") > 0) {
            //正则表达
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 是否包含百分号
     */
    public static boolean isBaifenhao(String s) {
        // A leading percent sign is not counted: "5%" gives true but "%5" gives false.
        if (s.indexOf("%") > 0) {
            return true;
        }
        return false;
    }

    public static String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat(
                "HH:mm:ss");
        // Formatting in UTC turns a millisecond count into a clock reading, e.g. 3723000 gives
        // "01:02:03", while 25 hours wraps to "01:00:00".
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String time1 = format.format(time);
        return time1;
    }

    /**
     * 分割URL
     */
    private static String TruncateUrlPage(String url) {
        String strAllParam = null;
        url = url.trim();
        String[] arrSplit = null;

        // Splitting on '?' and keeping the last piece means "a?b?c" yields "c"; with no '?', or
        // only a trailing one, null is returned.
        arrSplit = url.split("[?]");
        if (url.length() > 1) {
            if (arrSplit.length > 1) {
                for (int i = 1; i < arrSplit.length; i++) {
                    strAllParam = arrSplit[i];
                }
            }
        }
        return strAllParam;
    }

    /**
     * 解析出url中的请求参数
     */
    public static Map urlSplit(String URL) {
        Map mapRequest = new HashMap();
        String[] arrSplit = null;
        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            // A URL with no query part yields an empty map rather than null.
            return mapRequest;
        }
        //每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            //解析出键值
            arrSplitEqual = strSplit.split("[=]");
            //正确解析
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                // Bare keys get an empty value, and empty pieces from "&&" are skipped; "=v" still
                // stores v under the empty key.
                if (!"".equals(arrSplitEqual[0])) {
                    //只有参数没有值，值为空
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }

        }
        return mapRequest;
    }

    /**
     * 是否是数字
     */
    public static boolean isNumber(String str) {
        boolean bRet = false;
        try {
            // 判断是否是数字的正则表达式
            Pattern p = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
            Matcher m = p.matcher(str);
            bRet = m.matches();
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

    /**
     * 手机号脱敏
     */
    public static String getDesensitizationPhone(String phone) {
        // Every run of 11 consecutive digits has its middle five replaced by four asterisks, e.g.
        // "12345678901" becomes "123****901"; shorter digit runs are left alone.
        return phone.replaceAll("(\\d{3})\\d{5}(\\d{3})", "$1****$2");
    }
}
