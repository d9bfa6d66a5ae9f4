/*
 * Stores the login session, profile fields, app flags and environment URLs in the private "user"
 * SharedPreferences file. Each accessor goes through putValue, putValueCommit or getValue, which
 * first call getInstance so that the singleton and the preferences handle exist. A byte type code
 * picks the typed preference call. putValue writes with apply and putValueCommit with commit. The
 * access token and adAccount are also cached in instance fields, and clear empties the session and
 * identity keys.
 */
package com.calrato.logistics.driver.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.logisticsmerchant.utils.StorageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserConfig {

    private static UserConfig mUserConfig;
    private static Context context;
    /**
     * Type codes for putValue and getValue. With any other code, nothing is written and getValue
     * returns null.
     */
    private static final byte STRING = 0;
    private static final byte INT = 1;
    private static final byte BOOLEAN = 2;
    private static final byte LONG = 3;
    private static final byte FLOAT = 4;
    private static SharedPreferences preferences;
    /**
     * In-memory copies of the accessToken and adAccount preferences. Despite its name, tokenType
     * holds the access token, not the tokenType key.
     */
    String tokenType = null;
    String adAccount = null;

    //通用的sharedPreference

    public static synchronized UserConfig getInstance() {
        // Runs on every accessor call, and each field is filled only once. If getSharedPreferences
        // throws, preferences stays null and the next call tries again.
        if (null == mUserConfig) {
            mUserConfig = new UserConfig();
        }

        if (null == context) {
            context = BaseApplication.instance;
        }

        if (null == preferences) {
            try {
                preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mUserConfig;
    }

    /**
     * The value's runtime type must match valueType, or the casts throw ClassCastException. A null
     * value works only for STRING, because the other cases unbox.
     */
    public static void putValue(String key, Object value, byte valueType) {
        getInstance();
        SharedPreferences.Editor editor = preferences.edit();
        switch (valueType) {
            case STRING:
                editor.putString(key, (String) value);
                break;
            case INT:
                editor.putInt(key, (int) value);
                break;
            case BOOLEAN:
                editor.putBoolean(key, (boolean) value);
                break;
            case LONG:
                editor.putLong(key, (Long) value);
                break;
            case FLOAT:
                editor.putFloat(key, (Float) value);
                break;

        }
        // apply returns before the disk write, but reads in the same process already see the new
        // value.
        editor.apply();
    }

    public static void putValueCommit(String key, Object value, byte valueType) {
        getInstance();
        SharedPreferences.Editor editor = preferences.edit();
        switch (valueType) {
            case STRING:
                editor.putString(key, (String) value);
                break;
            case INT:
                editor.putInt(key, (int) value);
                break;
            case BOOLEAN:
                editor.putBoolean(key, (boolean) value);
                break;
            case LONG:
                editor.putLong(key, (Long) value);
                break;
            case FLOAT:
                editor.putFloat(key, (Float) value);
                break;

        }
        // commit finishes the disk write before it returns; the session, identity and tenant
        // setters use this path.
        editor.commit();
    }

    /**
     * Unset keys yield type defaults: an empty string, -1 for int, long and float, and false for
     * boolean.
     */
    public static Object getValue(String key, byte valueType) {
        getInstance();
        switch (valueType) {
            case STRING:

                return preferences.getString(key, "");
            case INT:

                return preferences.getInt(key, -1);
            case BOOLEAN:

                return preferences.getBoolean(key, false);

            case LONG:

                return preferences.getLong(key, -1);
            case FLOAT:

                return preferences.getFloat(key, -1);
        }
        return null;
    }

    /**
     * Unlike getValue, this lets the caller choose the default for an unset int.
     */
    public static int getValueInt(String key, int defaultValue){

        getInstance();
        return preferences.getInt(key, defaultValue);

    }


    /**
     * Static mirror of the isAppOpened preference, refreshed by getIsOpened and setIsOpened.
     */
    public static boolean isAppOpenedS = false;

    /**
     * 是否第一次打开App
     **/
    public Boolean getIsOpened() {
        // Reads false when the key was never written, and any exception also yields false.
        try {
            isAppOpenedS = (Boolean) getValue("isAppOpened", BOOLEAN);
            return isAppOpenedS;
        } catch (Exception e) {
            return false;
        }
    }

    public void setIsOpened(Boolean value) {
        isAppOpenedS = value;
        putValue("isAppOpened", value, BOOLEAN);
    }


    /**
     * 注册是否认证通过
     **/
    public Boolean getIsRegisterOK() {
        // Only the stored text "NOT" yields false. An empty or any other value yields true, as
        // does an unset key, which reads as empty. An exception yields false.
        try {
            String Ok = (String) getValue("RegisterOK", STRING);
            if (TextUtils.isEmpty(Ok)) {
                return true;
            } else if ("NOT".equals(Ok)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void setIsRegisterOK(String Ok) {

        putValue("RegisterOK", Ok, STRING);
    }

    /**
     * 是否同意注册条款
     **/
    public Boolean getIsAgreement() {

        return (Boolean) getValue("isAgreement", BOOLEAN);
    }

    public void setIsAgreement(Boolean value) {
        putValue("isAgreement", value, BOOLEAN);
    }

    /**
     * 是否登录
     **/
    public Boolean getIsLogin() {

        return (Boolean) getValue("isLogin", BOOLEAN);
    }

    public void setIsLogin(Boolean value) {
        putValue("isLogin", value, BOOLEAN);
    }

    /**
     * 是否提示开启定位权限
     **/
    public Boolean isTipLocationPermiss() {

        return (Boolean) getValue("isTipLocationPermiss", BOOLEAN);
    }

    public void setTipLocationPermiss(Boolean value) {
        putValue("isTipLocationPermiss", value, BOOLEAN);
    }

    /**
     * 设置地图位置请求类型
     **/
    public void setMapLocationType(int value) {
        putValue("requestMapLocationType", value, INT);
    }

    /**
     * 获取地图位置请求类型
     **/
    public int getMapLocationType() {

        // Defaults to 0, not the -1 that getValue gives for an unset int.
        return getValueInt("requestMapLocationType", 0);
    }

    /**
     * 设置sourceType
     **/
    public void setSourceType(String value) {
        putValue("sourceType", value, STRING);
    }

    /**
     * 获取sourceType
     **/
    public String getSourceType() {

        return (String) getValue("sourceType", STRING);
    }

    /**
     * 极光绑定成功
     **/
    public Boolean getIsJPushBind() {

        return (Boolean) getValue("isJPushBind", BOOLEAN);
    }

    public void setIsJPushBind(Boolean value) {
        putValue("isJPushBind", value, BOOLEAN);
    }


    /**
     * 用户token
     **/
    public String getAccessToken() {
        // Reads preferences only while the cache is null or empty, so after setAccessToken the
        // getter returns the cached value without a read.
        if (TextUtils.isEmpty(tokenType)) {
            tokenType = (String) getValue("accessToken", STRING);
        }
        return tokenType;
    }

    public void setAccessToken(String value) {
        this.tokenType = value;
        // The token is committed before StorageUtils.loginSuccess runs. That call is skipped for
        // an empty token, such as the one clear writes.
        putValueCommit("accessToken", value, STRING);
        if (!TextUtils.isEmpty(tokenType)) {
            StorageUtils.loginSuccess();
        }
    }

    /**
     * 切换gateway
     **/
    public void setSwitchGateWayHttp(Boolean value) {
        putValueCommit("switchGateWayHttp", value, BOOLEAN);
    }

    public Boolean getSwitchGateWayHttp() {

        return (Boolean) getValue("switchGateWayHttp", BOOLEAN);
    }

    public void setTenantFlagHttp(String value) {
        putValueCommit("tenantFlagHttp", value, STRING);
    }

    public String getTenantFlagHttp() {
        return (String) getValue("tenantFlagHttp", STRING);
    }

    public void setServicePlanform(String value) {
        putValueCommit("planformN", value, STRING);
    }

    public String getServicePlanform() {
        return (String) getValue("planformN", STRING);
    }

    public void setServiceTenantFlag(String value) {
        putValueCommit("tenantFlagN", value, STRING);
    }

    public String getServiceTenantFlag() {
        return (String) getValue("tenantFlagN", STRING);
    }

    public void setTenantCode(String value) {
        putValueCommit("tenantCode", value, STRING);
    }

    public String getTenantCode() {
        return (String) getValue("tenantCode", STRING);
    }

    /**
     * 用户refresh token
     **/
    public String getRefreshToken() {
        return (String) getValue("refreshToken", STRING);
    }

    public void setRefreshToken(String value) {
        putValueCommit("refreshToken", value, STRING);
    }

    /**
     * 用户token type
     **/
    public String getTokenType() {
        return (String) getValue("tokenType", STRING);
    }

    public void setTokenType(String value) {
        putValueCommit("tokenType", value, STRING);
    }


    /**
     * 用户手机
     **/
    public String getMobile() {
        return (String) getValue("mobile", STRING);
    }

    public void setMobile(String value) {
        putValueCommit("mobile", value, STRING);
    }

    /**
     * 用户姓名
     **/
    public String getUserName() {
        return (String) getValue("userName", STRING);
    }

    /**
     * 公司名称
     **/
    public String getCarrierName() {
        return (String) getValue("carrierName", STRING);
    }

    public void setCarrierName(String value) {
        putValueCommit("carrierName", value, STRING);
    }


    public void setUserName(String value) {
        putValueCommit("userName", value, STRING);
    }

    /**
     * 身份证号
     **/
    public String getIdNumber() {
        return (String) getValue("idNumber", STRING);
    }

    public void setIdNumber(String value) {
        putValueCommit("idNumber", value, STRING);
    }

    public String getAdAccount() {
        // Same cache pattern as getAccessToken: an empty cache falls back to the stored value.
        if (TextUtils.isEmpty(adAccount)) {
            adAccount = (String) getValue("adAccount", STRING);
        }
        return adAccount;
    }

    public void setAdAccount(String value) {
        this.adAccount = value;
        putValueCommit("adAccount", value, STRING);
    }


    /**
     * 用户Id
     **/
    public String getUUID() {
        return (String) getValue("uuid", STRING);
    }

    public void setUUID(String value) {
        putValueCommit("uuid", value, STRING);
    }

    /**
     * 头像
     **/
    public String getUserIcon() {
        return (String) getValue("userIcon", STRING);
    }

    public void setUserIcon(String value) {
        putValueCommit("userIcon", value, STRING);
    }

    /**
     * 字体调整
     **/
    public float getFontSizeScale() {
        // An unset key reads as -1, and any value up to 0 maps to 1f. A stored 1.2f comes back
        // unchanged.
        float size = (Float) getValue("fontSizeScale", FLOAT);
        return size <= 0 ? 1f : size;
    }

    public void setFontSizeScale(float value) {
        putValueCommit("fontSizeScale", value, FLOAT);
    }

    // 切换环境用的地址设置，未设置时使用默认地址

    /**
     * 网关
     */
    public String getDebug_base_url() {

        // An unset or empty key falls back to a built-in default address. The image, upload and
        // web host getters below work the same way.
        String baseUrl = (String) getValue("debugBaseUrl", STRING);
        return TextUtils.isEmpty(baseUrl) ? "https://sit-api.example" : baseUrl;

    }

    public void setDebug_base_url(String url) {
        // Written with apply, whereas the session keys use commit.
        putValue("debugBaseUrl", url, STRING);
    }

    /**
     * 图片接口地址
     */
    public void setImageApiUrl(String url) {
        putValue("imageApiUrl", url,  STRING);
    }
    public String getImageApiUrl() {
        String  imageApiUrl   = (String) getValue("imageApiUrl", STRING);
        return TextUtils.isEmpty(imageApiUrl) ? "https://sit-web.example" : imageApiUrl;
    }


    /**
     * 上传头像  身份证等
     */
    public void setUpFileUrl(String url) {
        putValue("upFileUrl", url, STRING);
    }


    public String getUpFileUrl() {
        String  upFileUrl   = (String) getValue("upFileUrl", STRING);
        return TextUtils.isEmpty(upFileUrl) ? "https://sit-upfile.example" : upFileUrl;
    }



    /**
     * web 加载的主 url
     */
    public void setWebUrlHost(String url) {
        putValue("urlHost", url,  STRING);
    }

    public String getWebUrlHost() {
      String  urlHost  = (String) getValue("urlHost", STRING);
      return TextUtils.isEmpty(urlHost) ? "https://sit-web.example" : urlHost;
    }


    /**
     * 记录更新提示时间
     **/
    public String getShowUpdateTime() {
        return (String) getValue("updateTime", STRING);
    }

    public Boolean isShowUpdateTime() {
        // True when the stored date differs from today's. That includes the first run, when the
        // read gives an empty string. After setShowUpdateTime it stays false until the date
        // changes.
        return !getShowUpdateTime().equals(getNowDate());
    }

    public void setShowUpdateTime() {
        putValueCommit("updateTime", getNowDate(), STRING);
    }

    /**
     * Formats the current date as yyyy-MM-dd in the default time zone, or returns "-1" if
     * formatting throws.
     */
    private String getNowDate() {
        String dateString = "-1";
        try {
            Date nowDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            dateString = sdf.format(nowDate);
        } catch (Exception e) {
        }
        return dateString;
    }


    /**
     * Sets the login and push flags to false and the token, account, identity and tenant keys to
     * empty. Keys such as mobile, userIcon, font scale and the environment URLs are left as they
     * are. The access token and adAccount setters also empty their caches, so the getters then
     * return the stored empty values.
     */
    public synchronized void clear() {

        try {
            setIsLogin(false);
            setIsJPushBind(false);
            setAccessToken("");
            setAdAccount("");
            setIdNumber("");
            setRefreshToken("");
            setTokenType("");
            setUserName("");
            setCarrierName("");
            setUUID("");
            setServicePlanform("");
            setServiceTenantFlag("");
            setTenantCode("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the stored uuid and leaves the login session in place.
     */
    public synchronized void clearChange() {

        try {

            setUUID("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
