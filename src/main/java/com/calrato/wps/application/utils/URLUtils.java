/*
 * Splits a URL's query string into a key-to-value map so single parameters can be read by name;
 * values are returned exactly as written, with no URL decoding.
 */
package com.calrato.wps.application.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class URLUtils {

    /** 
     * 去掉url中的路径，留下请求参数部分 
     *  
     * @param strURL  url地址 
     * @return url请求参数部分 
     */
    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;

        // Splitting on every '?' keeps only the text between the first and second one: "a?x=1?y=2"
        // yields "x=1", and a URL with no '?' yields null.
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }

        return strAllParam;
    }

    /** 
     * 解析出url参数中的键值对 
     * 如 "index.jsp?Action=del&id=123"，解析出Action:del,id:123存入map中 
     * @param URL  url地址 
     * @return  url请求参数部分 
     */
    public static Map<String, String> URLRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        try {
            String strAllParam = TruncateUrlPage(URL);
            if (strAllParam == null) {
                return mapRequest;
            }

            // Each pair is split on every '=': "a=b=c" stores a→b, while "flag" or "x=" split to
            // one part and are dropped. A repeated key keeps its last value, and a null URL throws
            // inside the try and gives an empty map.
            String[] arrSplit = strAllParam.split("[&]");
            for (String strSplit : arrSplit) {
                String[] arrSplitEqual = strSplit.split("[=]");

                //解析出键值
                if (arrSplitEqual.length > 1) {
                    //正确解析
                    if (!TextUtils.isEmpty(arrSplitEqual[0])) {
                        mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapRequest;
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getParam(String URL, String param) {
        try {
            return URLRequest(URL).get(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
