/*
 * Checks the driver app's utility classes under Robolectric: the password cipher round trip, date
 * parsing and comparison, phone masking, and screen, package and file facts read from a real
 * Activity.
 */
package com.calrato.logistics.driver.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.calrato.wps.library.utils.FormatStrUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The driver app's helpers: the password cipher, dates, masked phone numbers, device facts. */
@RunWith(RobolectricTestRunner.class)
public class DriverUtilsTest {

    @Test
    public void passwordIsAesEncryptedWithTheConstantKey() throws Exception {
        // The password is hashed first and the hash is what gets encrypted; encoding the same hash
        // twice must give the same text, so the cipher output carries no random part.
        String md5 = MD5Util.encrypBy("Abc12345");
        String encoded = AESUtils.encode(md5);
        assertEquals(encoded, AESUtils.encode(md5));
        // Decrypts independently with AES/ECB/PKCS5Padding, the key taken as the UTF-8 bytes of
        // Constants.KEY and the text Base64-decoded without line wraps; getting the hash back
        // proves AESUtils uses that exact scheme.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constants.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP));
        assertEquals(md5, new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void datesFormatParseAndCompare() {
        Date early = new Date(1_000_000L);
        Date late = new Date(2_000_000L);
        // isRightDate holds only when the first date is strictly earlier: 1,000,000 ms before
        // 2,000,000 ms is true, while the reverse order and equal dates are both false.
        assertTrue(DateUtils.isRightDate(early, late));
        assertFalse(DateUtils.isRightDate(late, early));
        assertFalse(DateUtils.isRightDate(early, early));
        // dataOne parses "yyyy-MM-dd HH:mm:ss" into epoch milliseconds; formatting back with a
        // minutes-only pattern drops the 08 seconds.
        long t = DateUtils.dataOne("2024-03-05 06:07:08");
        assertEquals("2024-03-05 06:07", DateUtils.dateFormatStr(new Date(t), "yyyy-MM-dd HH:mm"));
        // Unparseable text and null both give 0 rather than throwing.
        assertEquals(0L, DateUtils.dataOne("not a time"));
        assertEquals(0L, DateUtils.dataOne(null));
    }

    @Test
    public void onlyMobileNumbersAreMasked() {
        // An 11-digit mobile number keeps its first 3 and last 4 digits with four stars between;
        // non-number text comes back unchanged and null becomes an empty string.
        assertEquals("138****5678", FormatStrUtils.INSTANCE.getSafePhoneNum("13812345678"));
        assertEquals("张三", FormatStrUtils.INSTANCE.getSafePhoneNum("张三"));
        assertEquals("", FormatStrUtils.INSTANCE.getSafePhoneNum(null));
    }

    @Test
    public void deviceFacts() {
        // A created Activity supplies real resources and display metrics for the device helpers.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals(activity.getPackageName(), DeviceUtil.getPackageName(activity));
        assertTrue(DeviceUtil.deviceWidth(activity) > 0);
        assertTrue(DeviceUtil.deviceHeight(activity) > 0);
        // Both helpers must report the same screen height.
        assertEquals(ScreenUtil.getScreenHeight(activity), DeviceUtil.deviceHeight(activity));
        // dip2px rounds dp times density to the nearest pixel, so 10 dp at density 1.5 gives 15.
        assertEquals(Math.round(10 * activity.getResources().getDisplayMetrics().density), ScreenUtil.dip2px(activity, 10f));
        // An empty path yields no File.
        assertNull(FileUtil.getFileByPath(""));
        assertTrue(FileUtil.getCachePath(activity).length() > 0);
    }
}
