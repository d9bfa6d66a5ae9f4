/*
 * Base activity that lets camera pages open the system image picker; the pick comes back to the
 * subclass's onActivityResult under REQUEST_CODE_GALLERY.
 */
package com.github.vallator.camera;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 拍照相关页面的基类
 */
public class BasePictureActivity extends AppCompatActivity {
    /** 相册选图的请求码，结果在 onActivityResult 里，图片 Uri 为 data.getData() */
    public static final int REQUEST_CODE_GALLERY = 394;

    /**
     * 打开系统相册选一张图片
     */
    protected void getGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // This replaces the null data passed to the constructor, limiting the picker to external
        // images.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }
}
