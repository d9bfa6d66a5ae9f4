/*
 * Covers the password and phone flows against a backend started for each test. Forgot password
 * runs VerificationActivity, which checks an SMS code, and then SettingPSWActivity, which sets the
 * new password. Change password runs from SettingActivity through ChangePswActivity, and change
 * phone runs through UpdatePhoneActivity, which logs the user out. SMS codes are read from the
 * server's lastSmsCode. Each flow ends with a real login using the new credentials, so a change
 * that is only shown on screen would not pass.
 */
package com.calrato.logistics.driver.activity;

import static com.calrato.logistics.driver.activity.AccountSteps.tap;
import static com.calrato.logistics.driver.activity.AccountSteps.toast;
import static com.calrato.logistics.driver.activity.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.MainActivity;
import com.calrato.logistics.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.BackendServer;

/** Forgot password (verify by SMS, set a new one), change password and change the bound phone from the settings. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PasswordJobsTest {

    private static final String PHONE = "13800000001";

    @Test
    public void forgotPasswordVerifiesThePhoneAndTheNewPasswordLogsIn() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            // Nothing in the app opens it: the intent the manifest declares.
            VerificationActivity verify = (VerificationActivity) AppRun.open(
                    new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class));
            type(verify, R.id.et_phone, PHONE);
            tap(verify, R.id.tv_get_verification_code);
            // The code the server issued for this phone on the previous tap.
            type(verify, R.id.et_verification_code, server.lastSmsCode(PHONE));
            tap(verify, R.id.tv_next);

            SettingPSWActivity setPassword = (SettingPSWActivity) AppRun.openNext(verify);
            type(setPassword, R.id.et_psw, "Reset2024");
            type(setPassword, R.id.et_re_psw, "Reset2024");
            tap(setPassword, R.id.tv_next);
            assertEquals("密码设置成功", toast());
            // The result code is pinned exactly as the screen sets it when it finishes.
            assertEquals(789, shadowOf(setPassword).getResultCode());
            assertTrue(setPassword.isFinishing());

            assertTrue(AppRun.logIn(PHONE, "Reset2024") instanceof MainActivity);
        } finally {
            AccountSteps.stop(server);
        }
    }

    @Test
    public void aWrongCodeOrABadNewPasswordIsRefused() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            VerificationActivity verify = (VerificationActivity) AppRun.open(
                    new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class));
            type(verify, R.id.et_phone, PHONE);
            // Tapping next with an empty code field is refused before any request is sent.
            tap(verify, R.id.tv_next);
            assertEquals("请输入验证码", toast());
            tap(verify, R.id.tv_get_verification_code);
            String code = server.lastSmsCode(PHONE);
            // Adding one and taking the result mod 1_000_000 gives a six-digit code that differs
            // from the issued one, for example 999999 becomes 000000.
            type(verify, R.id.et_verification_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000));
            tap(verify, R.id.tv_next);
            assertEquals("验证码错误", toast());
            assertNull(shadowOf(verify).getNextStartedActivity());

            // Opened directly with a phone extra but no verification, so a valid pair reaches the
            // verification check in the last case.
            SettingPSWActivity setPassword = (SettingPSWActivity) AppRun.open(
                    new Intent(RuntimeEnvironment.getApplication(), SettingPSWActivity.class).putExtra("phone", PHONE));
            // Each row holds password, repeat and expected toast: too short, not matching, letters
            // only, then a valid pair refused because the phone was not verified.
            String[][] cases = {
                {"Abc1234", "Abc1234", "请输入正确密码"},
                {"Abc12345", "Abc12346", "两次输入不一致，请重新输入"},
                {"abcdefgh", "abcdefgh", "密码需为字母和数字的组合！"},
                {"Abc12345", "Abc12345", "请先验证手机号"},
            };
            for (String[] c : cases) {
                type(setPassword, R.id.et_psw, c[0]);
                type(setPassword, R.id.et_re_psw, c[1]);
                tap(setPassword, R.id.tv_next);
                // The message names both inputs, so a failure shows which case broke.
                assertEquals(c[0] + "/" + c[1], c[2], toast());
            }
        } finally {
            AccountSteps.stop(server);
        }
    }

    @Test
    public void changePasswordFromSettingsWithTheSmsCode() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            RuntimeEnvironment.getApplication();
            SettingActivity settings = AccountSteps.logInToSettings();
            settings.findViewById(R.id.tv_update_psw).performClick();
            ChangePswActivity change = (ChangePswActivity) AppRun.openNext(settings);
            tap(change, R.id.tv_send_sms);
            // The confirmation toast shows the bound phone in masked form.
            assertEquals("验证码已发送至138****0001", toast());
            String code = server.lastSmsCode(PHONE);

            type(change, R.id.et_sms, code);
            // Lower-case letters and digits fail the rule that asks for upper and lower case.
            type(change, R.id.et_new_psw, "newpass123");
            type(change, R.id.et_new_psw_r, "newpass123");
            tap(change, R.id.bt_submit);
            assertEquals("密码必须是8~18位包含大小写字母和数字的组合！", toast());
            // Only the first field changes, so the repeat still holds the old value and the pair
            // no longer matches.
            type(change, R.id.et_new_psw, "NewPass123");
            tap(change, R.id.bt_submit);
            assertEquals("两次输入的密码不一致，请重新输入", toast());
            type(change, R.id.et_new_psw_r, "NewPass123");
            // Both passwords now match, so only the wrong code is left to refuse.
            type(change, R.id.et_sms, String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000));
            tap(change, R.id.bt_submit);
            assertEquals("验证码错误", toast());

            // The issued code is still accepted after the wrong attempt, so a failed try does not
            // use it up.
            type(change, R.id.et_sms, code);
            tap(change, R.id.bt_submit);
            assertEquals("修改成功", toast());
            assertTrue(change.isFinishing());
            assertTrue(AppRun.logIn(PHONE, "NewPass123") instanceof MainActivity);
        } finally {
            AccountSteps.stop(server);
        }
    }

    @Test
    public void changePhoneFromSettingsMovesTheAccountAndLogsOut() throws Exception {
        BackendServer server = AccountSteps.startBackend();
        try {
            RuntimeEnvironment.getApplication();
            SettingActivity settings = AccountSteps.logInToSettings();
            settings.findViewById(R.id.tv_update_phone).performClick();
            UpdatePhoneActivity update = (UpdatePhoneActivity) AppRun.openNext(settings);
            // This number already belongs to the two-tenant account.
            type(update, R.id.et_phone, "13800000002");
            tap(update, R.id.tv_get_verification_code);
            // The agreement box is checked before the phone number.
            assertEquals("请同意《用户协议》和《隐私政策》", toast());
            AccountSteps.tick(update);
            tap(update, R.id.tv_get_verification_code);
            assertEquals("该手机号已被使用", toast());

            type(update, R.id.et_phone, "13900002222");
            tap(update, R.id.tv_get_verification_code);
            assertEquals("验证码发送成功", toast());
            type(update, R.id.et_verification_code, server.lastSmsCode("13900002222"));
            tap(update, R.id.tv_next);
            assertEquals("手机号修改成功", toast());
            // A successful change logs out: LoginActivity is started and the token is cleared.
            assertNotNull("not logged out", AccountSteps.nextStarted(LoginActivity.class));
            assertTrue(com.calrato.logistics.driver.utils.UserConfig.getInstance().getAccessToken().isEmpty());

            // The account moved to the new phone keeps its password.
            MainActivity main = (MainActivity) AppRun.logIn("13900002222", "Driver@123");
            // tab_four shows the mine fragment; settling lets its view fill in before the masked
            // phone is read.
            main.findViewById(R.id.tab_four).performClick();
            AppRun.settle();
            assertEquals("139****2222", ((TextView) main.getMineFragment().requireView().findViewById(R.id.tv_phone)).getText().toString());
        } finally {
            AccountSteps.stop(server);
        }
    }
}
