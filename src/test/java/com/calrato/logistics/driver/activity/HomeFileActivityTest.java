/*
 * Follows the knowledge-base path end to end: log in, tap the file tile on Home, list the files
 * the backend returns, and open one in TbsReaderActivity. The reader downloads the file and offers
 * a share dialog. Another test filters the list by name and then clears the search. The last test
 * opens the reader with the server already stopped, so the download fails. Rows are read through
 * row(), which lays out the RecyclerView first, because an unlaid list has no child views to look
 * up.
 */
package com.calrato.logistics.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.AppRun;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.dialog.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.io.File;
import java.nio.file.Files;

import stubs.server.BackendServer;

/** Knowledge-base files (job 27) and documents (job 42): Home → file list → download and open, share. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeFileActivityTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = AppRun.startBackend();
    }

    @After
    public void stop() {
        server.stop();
        // the user settings (and UserConfig's cached token) outlive the test: the next one starts logged out
        com.calrato.logistics.driver.utils.UserConfig.getInstance().clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
    }

    /**
     * Measures and lays out the list at a fixed 1080x1920 so that its rows exist as child views.
     * position is a child index, which matches the adapter position only while the list is
     * unscrolled.
     */
    private static TextView row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position).findViewById(R.id.tv_title);
    }

    static Activity fileList() throws Exception {
        // The account must exist on the backend; AppRun.logIn returns the screen shown after
        // login.
        Activity main = AppRun.logIn("13800000001", "Driver@123");
        main.findViewById(R.id.rl_file).performClick();
        return AppRun.openNext(main);
    }

    @Test
    public void homeFileListOpensADocumentDownloadedFromTheServer() throws Exception {
        Activity files = fileList();
        RecyclerView list = files.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = row(list, 0);
        assertEquals("司机操作手册.pdf", first.getText().toString());

        ((View) first.getParent()).performClick();
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(server.getBaseUrl() + "image/kb/driver-guide.pdf", open.getStringExtra("url"));
        Activity reader = AppRun.open(open);
        AppRun.settle();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.open_file).getVisibility());
        assertEquals(reader.getString(R.string.download_success), ((TextView) reader.findViewById(R.id.tv_download_tips)).getText().toString());
        // Reads the private field "file" by reflection, so renaming that field breaks this test.
        Field field = TbsReaderActivity.class.getDeclaredField("file");
        field.setAccessible(true);
        File file = (File) field.get(reader);
        // Checks the bytes on disk came from the server: the body must begin with the PDF header.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("%PDF-1.4"));
        // Opening the file and tapping a share target carry no assertion; the test only requires
        // that these clicks do not throw.
        reader.findViewById(R.id.open_file).performClick();

        reader.findViewById(R.id.top_right_tv).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        assertTrue(share.isShowing());
        share.findViewById(R.id.ll_weixin_circle_share).performClick();
    }

    @Test
    public void searchFiltersByNameAndClearingRestoresTheList() throws Exception {
        Activity files = fileList();
        RecyclerView list = files.findViewById(R.id.recyclerView);
        EditText search = files.findViewById(R.id.et_search);
        search.setText("安全");
        // The filter runs on tapping tv_search; typing alone is not expected to change the list.
        files.findViewById(R.id.tv_search).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("安全须知.docx", row(list, 0).getText().toString());
        // Clearing the search must bring back both files, not just leave the last filter result.
        files.findViewById(R.id.img_delete).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aServerThatCannotBeReachedShowsTheDownloadFailure() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbsReaderActivity.class);
        intent.putExtra("url", server.getBaseUrl() + "image/kb/driver-guide.pdf");
        intent.putExtra("name", "driver-guide.pdf");
        // The intent holds the server's URL before the server stops, so the reader gets an address
        // that no longer answers and shows download_failed.
        server.stop();
        Activity reader = AppRun.open(intent);
        AppRun.settle();
        assertEquals(reader.getString(R.string.download_failed), ((TextView) reader.findViewById(R.id.tv_download_tips)).getText().toString());
        reader.findViewById(R.id.open_file).performClick();
        // With no downloaded file, opening must raise the file_open_failed toast, read through the
        // package's Toasts helper.
        assertEquals(reader.getString(R.string.file_open_failed), Toasts.latest());
    }
}
