/*
 * Drives face verification from the web page into the native agreement and check screens, against
 * a backend started fresh for each test. faceCheck opens the page and sends getFaceLiveImage with
 * a tip text and three liveness actions. It then opens the activity the page started. The tests
 * then either tap start or untick the agreement and follow its link. After each test the backend
 * stops, and the saved user settings and cached token are cleared so no login carries into the
 * next test.
 */
package com.calrato.logistics.driver.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.activity.DSWebViewActivity;
import com.calrato.logistics.driver.activity.DSWebViewActivityTest;
import com.calrato.logistics.driver.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;


import stubs.server.BackendServer;

/**
 * Face verification (job 47) as a web page asks for it: the agreement, then the Baidu face SDK's
 * licence check, which stays in force and is refused here, so the check ends in the app's own
 * failure path and no liveness screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FaceVerificaActivityTest {

    /**
     * Started in start and stopped in stop, once per test.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = AppRun.startBackend();
        // Granted before any screen opens, so the permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop();
        // the user settings (and UserConfig's cached token) outlive the test: the next one starts logged out
        com.calrato.logistics.driver.utils.UserConfig.getInstance().clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
    }

    /**
     * Reads the newest toast through its view's R.id.text, so it works only for toasts built with
     * a view that carries that id.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast.getView().findViewById(R.id.text);
        return text.getText().toString();
    }

    private static Activity faceCheck() throws Exception {
        DSWebViewActivity page = DSWebViewActivityTest.openPage(BaseApplication.getInstance().getWebUrlHost() + "/app-transport-order/#/face");
        // The JSON mirrors what the page sends: datatype, the tip the screen shows and the
        // requested actions.
        DSWebViewActivityTest.page(page, "getFaceLiveImage", "{\"datatype\":0,\"moduletip\":\"请本人操作\",\"LivenessType\":[\"Eye\",\"mouth\",\"Wink\"]}");
        Activity face = AppRun.open(shadowOf(page).getNextStartedActivity());
        assertEquals("请本人操作", ((TextView) face.findViewById(R.id.tv_empty_text)).getText().toString());
        // Three actions are requested but two end up in livenessList, so the list is not a
        // one-to-one copy of the request.
        assertEquals(2, ExampleApplication.livenessList.size());
        return face;
    }

    @Test
    public void refusedFaceLicenceEndsInTheRetryMessage() throws Exception {
        Activity face = faceCheck();
        // The licence check is refused, so settling ends in the retry toast and no liveness screen
        // is started.
        face.findViewById(R.id.startverifaca).performClick();
        AppRun.settle();
        assertEquals("请确保网络正常，请重试", toast());
        assertNull(shadowOf(face).getNextStartedActivity());
    }

    @Test
    public void agreementMustBeTickedAndItsLinkOpensTheAgreement() throws Exception {
        Activity face = faceCheck();
        // The agreement starts ticked; this click unticks it, so start is refused with the
        // tick-first message.
        face.findViewById(R.id.iv_selectTip).performClick();
        face.findViewById(R.id.startverifaca).performClick();
        assertEquals("请先勾选同意协议", toast());

        TextView protocol = face.findViewById(R.id.tv_privacy_protocal);
        Spanned text = (Spanned) protocol.getText();
        // The first clickable span in the protocol text is the agreement link, and clicking it
        // starts FaceHomeAgreementActivity.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(protocol);
        Intent agreement = shadowOf(face).getNextStartedActivity();
        assertEquals(FaceHomeAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        Activity page = AppRun.open(agreement);
        assertEquals("人脸识别服务用户授权协议", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        // The back icon finishes the agreement screen.
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }
}
