/*
 * Picks one photo from the online album in select mode with an OCR type in the extension map, then
 * follows what the album does with it. The album either starts the OCR commit page for a result
 * or, when the type hides that page, finishes at once with the recognition as its own result. The
 * tests check the page title and fields, a corrected field surviving the commit, and the server's
 * message for an unsupported type. They also check the extras the caller gets back under
 * isOCRSuccess, isOCRfinish and call_back_watermark.
 */
package com.calrato.wps.application.watermark.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.wps.application.watermark.WaterMarkStart;
import com.calrato.wps.application.watermark.WatermarkRun;
import com.calrato.wps.application.watermark.bean.OnlineBean;
import com.calrato.wps.application.watermark.ocr.bean.OCRTypeBean;
import com.calrato.wps.application.watermark.online.AlbumFragment;
import com.calrato.wps.application.watermark.online.OnlinePicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import stubs.server.BackendServer;

/** Job: OCR of an album photo — recognise on the server, correct a field, commit; the result goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OcrCommitTest {

    /** As the web bridge's showWaterMarkAlbum does: the album in select mode with an OCR type; one photo picked and confirmed. */
    private static Activity pickForOcr(Activity main, OCRTypeBean type) throws Exception {
        // The type travels under the key ocrType in the builder's ext map, and the limit of 1
        // allows a single pick.
        HashMap<String, Serializable> ext = new HashMap<>();
        ext.put("ocrType", type);
        new WaterMarkStart.WaterMarkStartBuilder().isSelectModel(true).setSelectMaxCount(1).setExt(ext)
                .build().startActivityForResultByCustomerClass(main, 404, OnlinePicActivity.class);
        FragmentActivity album = (FragmentActivity) AppRun.openNext(main);
        // Settling lets the album load its first page before the list is read.
        AppRun.settle();
        View page = ((AlbumFragment) album.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .getOnlinePicFragment().getView();
        RecyclerView list = WatermarkRun.laidOut(page.findViewById(R.id.recyclerView));
        // Tapping the first row's select box picks one photo; the bottom-right button then
        // confirms, and the album reacts according to the OCR type.
        firstWithId(list, R.id.fl_select).performClick();
        page.findViewById(R.id.tv_bottom_right).performClick();
        AppRun.settle();
        return album;
    }

    /**
     * Looks through the list's attached rows in order and returns the first view with the id; only
     * rows a layout has created are searched, and no match fails the test with an AssertionError
     * instead of returning null.
     */
    private static View firstWithId(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view with that id in the list");
    }

    @Test
    public void recognisedFieldsAreCorrectedAndCommitted() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity main = AppRun.logIn("13800000001", "Driver@123");
            Activity album = pickForOcr(main, new OCRTypeBean("RECEIPT", "", ""));
            // The album starts the commit page for a result, so the intent comes from the
            // for-result queue, not the plain started one.
            Intent ocrIntent = shadowOf(album).getNextStartedActivityForResult().intent;
            assertEquals(OCRCommitActivity.class.getName(), ocrIntent.getComponent().getClassName());
            Activity ocr = AppRun.open(ocrIntent);
            assertEquals("回单识别", ((TextView) ocr.findViewById(R.id.toolbar_title)).getText().toString());
            RecyclerView rows = WatermarkRun.laidOut(ocr.findViewById(R.id.recyclerView));
            assertEquals(4, rows.getAdapter().getItemCount()); // the picture and three fields

            TextView label = WatermarkRun.findText(rows, "单据编号");
            // The value field is a sibling of the label inside the same row, so it is reached
            // through the label's parent.
            EditText value = ((View) label.getParent()).findViewById(R.id.et_value);
            value.setText("HD-20240601");
            ocr.findViewById(R.id.tv_bottom_right).performClick();
            AppRun.settle();

            // Finishing with RESULT_OK shows the commit went through; the first bean in the result
            // list must hold the typed number, which the assertion message prints on failure.
            assertTrue(ocr.isFinishing());
            ShadowActivity result = shadowOf(ocr);
            assertEquals(Activity.RESULT_OK, result.getResultCode());
            assertTrue(result.getResultIntent().getBooleanExtra("isOCRSuccess", false));
            OnlineBean bean = (OnlineBean) ((ArrayList<?>) result.getResultIntent().getSerializableExtra("call_back_watermark")).get(0);
            assertTrue(bean._OCR_result, bean._OCR_result.contains("HD-20240601"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unknownTypeShowsTheServersReasonAndTheRetryView() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity main = AppRun.logIn("13800000001", "Driver@123");
            Activity album = pickForOcr(main, new OCRTypeBean("PASSPORT", "", ""));
            Activity ocr = AppRun.open(shadowOf(album).getNextStartedActivityForResult().intent);
            // An unknown type yields the server's message as a toast and the empty view, with no
            // fields.
            assertEquals("不支持的识别类型: PASSPORT", WatermarkRun.toastText());
            assertEquals(View.VISIBLE, ocr.findViewById(R.id.ll_empty).getVisibility());
            ocr.findViewById(R.id.tv_bottom_right).performClick(); // nothing recognised: nothing to commit
            AppRun.settle();
            assertTrue(!ocr.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void hiddenCommitPageReturnsTheRecognitionStraightToTheCaller() throws Exception {
        BackendServer server = WatermarkRun.start();
        try {
            Activity main = AppRun.logIn("13800000001", "Driver@123");
            OCRTypeBean type = new OCRTypeBean("CARGO", "", "");
            type.needHideOCRCommitPage = true;
            Activity album = pickForOcr(main, type);
            // No commit page is opened here: the album itself finishes, and its result intent
            // carries the recognition.
            assertTrue(album.isFinishing());
            Intent data = shadowOf(album).getResultIntent();
            assertTrue(data.getBooleanExtra("isOCRfinish", false));
            OnlineBean bean = (OnlineBean) ((ArrayList<?>) data.getSerializableExtra("call_back_watermark")).get(0);
            assertTrue(bean._OCR_result, bean._OCR_result.contains("货物类别"));
        } finally {
            server.stop();
        }
    }
}
