/*
 * Takes one photo through the system camera app and returns it to the caller. After setting up a
 * translucent full-screen window, it checks camera permission, creates a temp JPEG, exposes it
 * through a FileProvider and starts the capture intent. On success a worker thread compresses the
 * file toward the caller's size limit and returns a one-element CameraImageBean list under
 * "call_back_photolist". currentPhotoPath links the steps: createImageFile sets it and
 * onActivityResult reads it. A cancelled capture finishes the screen and deletes the temp file.
 */
package com.media.photocamera.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.calrato.wps.R
import com.media.photocamera.imagelist.CameraImageBean
import com.media.photocamera.utils.CameraFileUtils
import com.media.photocamera.utils.CameraLogUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

open class SystemCameraActivity : AppCompatActivity() {
    /**
     * Request code for the capture intent, checked in onActivityResult; the permission request
     * uses 20 instead.
     */
    val REQUEST_TAKE_PHOTO = 1
    private var TAG = "SystemCameraActivity"
    /**
     * Assigned only in createImageFile; onActivityResult uses it to find both the captured file
     * and the file to delete.
     */
    lateinit var currentPhotoPath: String
    /**
     * Target size in kilobytes from the "limit" extra, 1024 by default; it is converted to bytes
     * before compression.
     */
    private var limit: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Hide the status bars.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        val attributes = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = attributes
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.setBackgroundDrawable(ColorDrawable(0x00000000));
        val decorView: View = window.getDecorView();
        decorView.setBackground(null);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Hide the action bar.
        supportActionBar?.hide()
        // Set the brightness of this window.
        this.window.attributes.screenBrightness = 1f

        // For example, a limit of 500 later reaches compressJPGFileToFile as 500 * 1024 = 512000
        // bytes.
        limit = intent?.getIntExtra("limit", 1024)!!

        // If the camera permission is already held, capture starts here; otherwise it starts from
        // onRequestPermissionsResult.
        ensureCameraPermission()
    }

    private fun ensureCameraPermission() {

        // Only the camera permission is checked, but when it is missing the two storage
        // permissions are requested along with it.
        if (ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) { //权限没有获取到
            // If the check fails below API 23, nothing is requested and no capture starts.
            if (Build.VERSION.SDK_INT >= 23) {
                val mPermissionList = arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                requestPermissions(
                    mPermissionList, 20
                )
            }
        } else {
            dispatchTakePictureIntent()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any single denial, including a storage permission, shows a toast asking to enable
        // storage and camera permissions and closes the screen. An empty grant array skips the
        // loop and continues to the request-code check.
        for (results in grantResults) {
            if (results != PackageManager.PERMISSION_GRANTED) {
                //权限没有通过
                Toast.makeText(this, "请打开存储和相机权限", Toast.LENGTH_SHORT).show()
                finish()
                return
            }
        }
        when (requestCode) {
            20 -> dispatchTakePictureIntent()
        }
    }

    private fun dispatchTakePictureIntent() {
        // If no app handles the capture intent, or the file cannot be created, nothing is
        // launched and the screen finishes without a result.
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    null
                }
                // Continue only if the File was successfully created
                val authority = application.packageName
                photoFile?.also {
                    // getUriForFile throws IllegalArgumentException if no provider is registered
                    // under this authority or the file lies outside its configured paths; for
                    // package a.b the authority is a.b.fileprovider.
                    val photoURI: Uri = FileProvider.getUriForFile(
                        this,
                        "${authority}.fileprovider",
                        it
                    )
                    // EXTRA_OUTPUT makes the camera app write the full image into the temp file,
                    // so the result intent's data is never read.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
                    overridePendingTransition(R.anim.ca_camerax_zoom_enter, R.anim.ca_camerax_zoom_exit)
                } ?: finish()
            } ?: finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {

            // Compression runs off the main thread; setResult and finish are then called from this
            // worker thread.
            Thread {
                try {
                    var imageBean = CameraImageBean()
                    // path always holds the original capture, while compressPath is set only when
                    // compression reports success.
                    imageBean.path = currentPhotoPath

                    val photoFile = File(currentPhotoPath)
                    // If no file exists at the path, the bean goes back with only the original
                    // path set.
                    if (photoFile.exists()) {
                        CameraLogUtils.d(
                            TAG,
                            "文件压缩前： 大小：" + photoFile.length() + "   " + CameraFileUtils.getReadableFileSize(
                                photoFile.length()
                            ) + " 路径：" + photoFile.absolutePath
                        )
                        var before = System.currentTimeMillis()

                        var path = CameraFileUtils.getCompressSaveFilePathWithFileName(
                            this@SystemCameraActivity.application,
                            photoFile.name
                        )

                        if (CameraFileUtils.compressJPGFileToFile(
                                currentPhotoPath,
                                File(path),
                                limit * 1024
                            )
                        ) {
                            imageBean.compressPath = path
                        }
                        CameraLogUtils.d(
                            TAG,
                            "  压缩  用时：" + (System.currentTimeMillis() - before)
                        )
                    }

                    // The caller receives an ArrayList with exactly one bean, passed as a
                    // Serializable extra.
                    var resultList = arrayListOf<CameraImageBean>()
                    resultList.add(imageBean)

                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(
                            "call_back_photolist",
                            (resultList as java.io.Serializable?)
                        )
                    )

                    finish()
                } catch (e: Exception) {
                    finish()
                }
            }.start()

        } else {
            // Any other request code or result code closes the screen and removes the temp file;
            // exceptions from the delete are swallowed.
            try {
                finish()
                File(currentPhotoPath).delete()
            } catch (e: Exception) {
            }
        }
    }

    override fun onDestroy() {
        // Cancel the brightness of this window.
        this.window.attributes.screenBrightness = -1f
        super.onDestroy()
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The directory must already exist, or createTempFile throws IOException, which
        // dispatchTakePictureIntent turns into finishing the screen.
        val storageDir: File? = File(CameraFileUtils.getImageSaveRootPath(application))

        // createTempFile puts a unique random part between prefix and suffix, so two captures in
        // the same second still get distinct files.
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Remember the path of the captured photo
            currentPhotoPath = absolutePath
        }
    }
}
