/*
 * Demo screen that opens a photo picker, a gallery intent or a face capture screen, and shows what
 * comes back. onCreate wires one click listener to each button, and each later result arrives in
 * onActivityResult, which tells the flows apart by request code. Code 400 decodes the returned
 * face photo path into a bitmap, reports its size and dimensions, and shows the image. Code 393
 * reads a serialized PictureModel list and hands it to setView, which binds it to a horizontal
 * RecyclerView. The lifecycle overrides wrap their super calls in tracing hooks.
 */
package com.github.vallator.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.vallator.camera.facecamera.TakeFacePhotoActivity;
import com.media.photocamera.utils.CameraFileUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestCameraActivity extends BasePictureActivity {
    public NBSTraceUnit _nbs_trace;
    private RecyclerView recyclerView;
    RxPermissions rxPermissions;
    private ImageView testresult;
    private Button face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the span covers the whole creation, and
        // activityCreateEndIns at the end of this method closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rxPermissions = RxPermissions.getInstance(this);

        // Final so the anonymous listener can capture it; each camera click makes setPhotoList
        // refill it with ten placeholder entries.
        final List<PictureModel> photolist = new ArrayList<>();
        Button button = (Button) findViewById(R.id.cameraBtn);
        Button button1 = (Button) findViewById(R.id.abulyBtn);
        testresult = (ImageView) findViewById(R.id.testresult);
        face = (Button) findViewById(R.id.face);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setPhotoList(photolist);
                // The 393 passed to builder matches the request code that onActivityResult checks
                // before reading back the photo list.
                PictureSelector
                        .build(TestCameraActivity.this)
                        .cameraType(0)
                        .openLight(true) //是否打开闪光灯
                        .isSaveAlbum(0)//是否保存到手机相册
                        .enableMark(1)
                        .count(2)//可拍照数量
                        .enableAbum(true)//是否可以在相册选择
                        .builder(393);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getGalleryIntent();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The extras configure the face capture screen, and its result comes back with
                // request code 400 holding the photo path under "call_back_facephoto".
                Intent intent = new Intent(TestCameraActivity.this, TakeFacePhotoActivity.class);
                intent.putExtra("scale", 0.5);
                intent.putExtra("light", 1);
                intent.putExtra("isSaveToAlbum", 1);
                intent.putExtra("limit",1024);
                startActivityForResult(intent, 400);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Clearing first means repeated clicks always leave exactly ten entries, named with indices 0
     * through 9, each with a null path.
     */
    private void setPhotoList(List<PictureModel> mList) {
        mList.clear();
        for (int i = 0; i < 10; i++) {
            PictureModel pictureModel = new PictureModel();
            pictureModel.setName("第" + i + "张");
            pictureModel.setPath(null);
            mList.add(pictureModel);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the code and RESULT_OK must match, so a cancelled capture leaves the image view and
        // the button label unchanged.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            String facephotopath = data.getStringExtra("call_back_facephoto");
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(facephotopath);
            // File.length returns 0 for a missing file, which is then formatted as the readable
            // size, and that same string replaces the face button's label.
            long imagesize = new File(facephotopath).length();
            String images = CameraFileUtils.getReadableFileSize(imagesize);
            Toast.makeText(this, "图片高度：" + bitmap.getHeight() + "..." + "图片宽度：" + bitmap.getWidth() + "..." + "图片大小：" + images, Toast.LENGTH_LONG).show();
            testresult.setImageBitmap(bitmap);
            face.setText(images);
        }
        if (requestCode == 393 && resultCode == RESULT_OK) {
            // Unchecked cast: the extra must hold a serializable list of PictureModel under
            // "call_back_photo_list", or iterating it in setView fails.
            List<PictureModel> mList = (List<PictureModel>) data.getSerializableExtra("call_back_photo_list");
            setView(mList);
        }
        if (requestCode == 393 && resultCode == RESULT_OK) {
            data.getData();
        }
    }

    /**
     * Every call creates a new layout manager and adapter, so the view shows only the latest
     * returned list and never merges it with earlier ones.
     */
    private void setView(List<PictureModel> mList) {
        for (PictureModel pictureModel : mList) {
            String path = pictureModel.getPath();
            // Each entry's path must be non-null, since new File(null) throws
            // NullPointerException; the logged length is 0 for a missing file.
            File file = new File(path);
            long length = file.length();
            Log.e("<<<<<<<<<<<<", String.valueOf(length));

        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        ImageAdapter adapter = new ImageAdapter(this);
        adapter.setDataList(mList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override places begin and end hooks around the super call so the tracer
        // times that phase.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Here the start is reported before super runs and only an end hook follows it, while
        // onStop reports just the stop.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
