/*
 * Runs the capture page opened by PictureSelector: it reads the options from the Intent,
 * configures the shared CameraHelper and collects photos from the shutter or, if allowed, the
 * gallery into photoList. Each new photo is added to the thumbnail strip and counted, and reaching
 * count finishes the page with the list as result. Captures run one at a time, since the shutter
 * stays disabled until onCapture. Cancel and Back delete every collected file and return
 * RESULT_CANCELED, and the camera is released in onDestroy.
 */
package com.github.vallator.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.vallator.camera.facecamera.helper.CameraHelper;
import com.github.vallator.camera.facecamera.helper.OnCaptureCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * {@link PictureSelector} 打开的拍照页：最多拍 count 张（可从相册选），点“完成”或拍满后把
 * ArrayList&lt;PictureModel&gt; 放在 "call_back_photo_list" 里返回；取消时删除已拍的照片。
 */
public class PictureCameraActivity extends BasePictureActivity implements OnCaptureCallback {
    /**
     * Request code for the runtime camera permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 111;

    private Button btn_capture;
    private TextView btn_cancel;
    private TextView tv_album;
    private TextView tv_done;
    private ImageButton btn_change;
    private ImageButton btn_night;
    private ImageAdapter adapter;

    /**
     * Captured and gallery-copied photos in the order added; it feeds the adapter, the counter and
     * the result, and its files are deleted on cancel.
     */
    private final ArrayList<PictureModel> photoList = new ArrayList<>();
    /**
     * Maximum number of photos, at least 1; reaching it ends the page.
     */
    private int count;
    /**
     * These two flags only act when equal to 1.
     */
    private int isSaveAlbum;
    private int enableMark;
    /**
     * Directory for captures and gallery copies, so every path in photoList is a file this page
     * created.
     */
    private String saveDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is asynchronous, so setup carries on; a refusal ends the page in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
        setContentView(R.layout.activity_picture_camera);
        btn_capture = findViewById(R.id.btn_capture);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_album = findViewById(R.id.tv_album);
        tv_done = findViewById(R.id.tv_done);
        btn_change = findViewById(R.id.btn_change);
        btn_night = findViewById(R.id.btn_night);
        RecyclerView rv_photos = findViewById(R.id.rv_photos);

        Intent intent = getIntent();
        int cameraType = intent.getIntExtra(PictureSelector.CAMERA_TYPE, 0);
        boolean openLight = intent.getBooleanExtra(PictureSelector.OPEN_LIGHT, false);
        isSaveAlbum = intent.getIntExtra(PictureSelector.IS_SAVE_ALBUM, 0);
        enableMark = intent.getIntExtra(PictureSelector.ENABLE_MARK, 0);
        // A count of 0 or -2 becomes 1, so one photo is always enough to finish the page.
        count = Math.max(1, intent.getIntExtra(PictureSelector.COUNT, 1));
        boolean enableAbum = intent.getBooleanExtra(PictureSelector.ENABLE_ABUM, false);

        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used then.
        saveDir = (dir != null ? dir : getFilesDir()).getAbsolutePath();
        CameraHelper.getInstance().setPictureSaveDictionaryPath(saveDir);
        CameraHelper.getInstance().setFrontCamera(cameraType == 1);
        CameraHelper.getInstance().setPicQuality(100);
        // Flash starts on only when requested and the camera is not the front one (cameraType 1);
        // showFlash runs after this so the button matches the mode.
        CameraHelper.getInstance().setFlashMode(openLight && cameraType != 1 ? "on" : "off");
        showFlash();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_photos.setLayoutManager(manager);
        adapter = new ImageAdapter(this);
        rv_photos.setAdapter(adapter);
        tv_album.setVisibility(enableAbum ? View.VISIBLE : View.GONE);
        showCount();

        btn_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍照中不能再拍
                btn_capture.setEnabled(false);
                // The activity is the capture callback; onCapture re-enables the button after
                // success or failure.
                CameraHelper.getInstance().tackPicture(getApplication(), PictureCameraActivity.this);
            }
        });
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button stays locked during the switch and for 800 ms after, when autofocus
                // is started again, so rapid taps cannot overlap two switches; showFlash hides the
                // flash button if the front camera is now active.
                v.setEnabled(false);
                CameraHelper.getInstance().changeCamera();
                showFlash();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraHelper.getInstance().autoFocus(null);
                        v.setEnabled(true);
                    }
                }, 800);
            }
        });
        btn_night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // off → on → off
                String next = "off".equals(CameraHelper.getInstance().getFlashlightStatus()) ? "on" : "off";
                CameraHelper.getInstance().setFlashMode(next);
                showFlash();
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is not opened once the list is full.
                if (photoList.size() < count) {
                    getGalleryIntent();
                }
            }
        });
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onCapture(final boolean success, final String realPath) {
        // The result touches views, so it is handled on the UI thread whichever thread reports it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    // The mark is written into the file before it is listed, so the thumbnail and
                    // the result both use the marked image.
                    if (enableMark == 1) {
                        addMark(realPath);
                    }
                    addPhoto(realPath);
                }
                // Preview is restarted and the shutter freed after every attempt, a failed one
                // included.
                CameraHelper.getInstance().startPreview();
                btn_capture.setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked image is copied into saveDir, so the result holds a plain file path that
            // cancel can delete like a capture.
            String path = copyToSaveDir(data.getData());
            if (path != null) {
                addPhoto(path);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, as when the request is interrupted, counts as a refusal; no result
        // is set, so the caller sees RESULT_CANCELED.
        if (requestCode == REQUEST_CAMERA && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "需要开启相机权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through cancel, which deletes the photos and finishes, instead of the default
        // handling.
        cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraHelper.getInstance().releaseCamera();
    }

    /**
     * Example with count 3: the third photo makes the size 3, so the page finishes with the result
     * at once.
     */
    private void addPhoto(String path) {
        PictureModel pictureModel = new PictureModel();
        pictureModel.setName(new File(path).getName());
        pictureModel.setPath(path);
        photoList.add(pictureModel);
        // The whole list is handed over again; the adapter copies it and redraws every row.
        adapter.setDataList(photoList);
        showCount();
        if (photoList.size() >= count) {
            finishWithResult();
        }
    }

    private void showCount() {
        tv_done.setText("完成(" + photoList.size() + "/" + count + ")");
    }

    private void showFlash() {
        if (CameraHelper.getInstance().isFrontCameara()) {
            btn_night.setVisibility(View.GONE);
            return;
        }
        btn_night.setVisibility(View.VISIBLE);
        btn_night.setImageResource("on".equals(CameraHelper.getInstance().getFlashlightStatus())
                ? R.drawable.camera_flash_on : R.drawable.camera_flash_off);
    }

    private void finishWithResult() {
        if (isSaveAlbum == 1) {
            // Each photo is inserted into the system gallery on its own; a failure is only logged,
            // so the rest and the result still go through, and the returned paths remain the
            // saveDir files.
            for (PictureModel pictureModel : photoList) {
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(), pictureModel.getPath(), pictureModel.getName(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // An ArrayList of Serializable PictureModel items travels as a Serializable extra, so the
        // receiver reads it with getSerializableExtra.
        setResult(RESULT_OK, new Intent().putExtra(PictureSelector.CALL_BACK_PHOTO_LIST, photoList));
        finish();
    }

    private void cancel() {
        for (PictureModel pictureModel : photoList) {
            new File(pictureModel.getPath()).delete();
        }
        photoList.clear();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 在照片右下角写上拍摄时间
     */
    private void addMark(String path) {
        try {
            // A file that cannot be decoded gives null here and is left unmarked.
            Bitmap source = BitmapFactory.decodeFile(path);
            if (source == null) {
                return;
            }
            // Decoded bitmaps are immutable and a Canvas needs a mutable one, so a mutable copy is
            // drawn on and the source is freed.
            Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
            source.recycle();
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // Size and margin scale with width: a 3000 px wide photo gets 120 px text whose right
            // end and baseline sit 100 px in from the right and bottom edges.
            paint.setTextSize(bitmap.getWidth() / 25f);
            paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            // The mark shows the moment of marking, just after capture, not any time stored in the
            // image.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            float margin = bitmap.getWidth() / 30f;
            canvas.drawText(time, bitmap.getWidth() - margin, bitmap.getHeight() - margin, paint);
            // The original file is overwritten in place with a JPEG at quality 90.
            FileOutputStream out = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把相册选的图片拷到保存目录，失败返回 null
     */
    private String copyToSaveDir(Uri uri) {
        // Names come from the current millisecond, so two copies made in the same millisecond
        // would share a file.
        File file = new File(saveDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // openInputStream can return null for some providers; that counts as failure.
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
