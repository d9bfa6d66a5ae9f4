/*
 * Holds one face capture as a process-wide singleton, shared between screens. It keeps the base64
 * image, the upload result, an error message, timeout and retry settings, and a ResultCallBack
 * into the page. clearResource wipes the capture data, and FaceVerificaActivity calls it before
 * each permission request. release drops the image and the singleton reference, so the next
 * getInstance builds a new object. clearAll does both, then tells the callback to release and
 * unlinks it. The bitmap accessors decode base64Data again on every call.
 */
package com.calrato.logistics.driver.face;

import android.graphics.Bitmap;

import com.baidu.idl.face.platform.utils.Base64Utils;
import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.logistics.driver.base.BaseApplication;
import com.calrato.wps.application.entity.UploadImageModel;
import com.media.photocamera.utils.CameraFileUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.ArrayList;

/**
 * 入参和得到返回数据工具类
 * intentUtils
 */
public class IntentUtils {
    private static String TAG="IntentUtils";
    private String safeBase64Data;
    private String base64Data;
    public boolean isShouldUpload = true;//是否上传
    public UploadImageModel uploadImageModel;//上传图片结果
    public String ErrorMessage;//错误信息
    private static int DefaultTimeout = 15;//默认超时
    private static int DefaultRetrycount = 1;//默认重试次数
    /**
     * These public fields can be set to anything, but the getters repair any value ≤ 0. For
     * example, a timeout of -3 is reset, and 15 is returned.
     */
    public int timeout = DefaultTimeout;
    public int retrycount = DefaultRetrycount;

    public int getTimeout() {
        if (timeout<=0){
            timeout = DefaultTimeout;
        }
        return timeout;
    }
    public int getRetrycount() {
        if (retrycount<=0){
            retrycount = DefaultRetrycount;
        }
        return retrycount;
    }


    private static IntentUtils instance;//单例类

    /**
     * Creates the instance lazily. The inner second null check under the lock keeps two threads
     * that both saw null from each creating one.
     */
    public static IntentUtils getInstance() {
        if (instance == null) {
            synchronized (IntentUtils.class) {
                if (instance == null) {
                    instance = new IntentUtils();
                }
            }
        }
        return instance;
    }

    //一、回调结果处理
    public ResultCallBack resultCallBack;//回调
    public interface ResultCallBack {//结果返回给页面刷新
        void callReuslt();
        void timeout(ArrayList<String> errlist);
        void release();
    }

    public void setResultCallBack(ResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    /**
     * Each call* method does nothing when no callback has been set.
     */
    public void callResult() {//结果返回给页面刷新
        if (resultCallBack != null){
            resultCallBack.callReuslt();
        }
    }

    public void callTimeout(ArrayList<String> errlist) {//超时给页面刷新错误
        if (resultCallBack != null){
            resultCallBack.timeout(errlist);
        }
    }
    //二、参数处理
    public void setBase64Data(String base64Data) {
        this.base64Data = base64Data;
    }
    public String getBase64Data() {
        return base64Data;
    }

    /**
     * Only the static reference is cleared. Code still holding the old object keeps its fields,
     * including resultCallBack, while getInstance returns a fresh object.
     */
    public void release() {//释放参数
        base64Data = null;
        if (instance!=null){
            instance = null;
        }
    }

    /**
     * Flag 2 is NO_WRAP decoding. Unlike getSafeBitmaps, there is no try here, so a decode failure
     * propagates to the caller.
     */
    public Bitmap getBitmaps(){
        //原始图片，未缩放
        byte[] bytss = Base64Utils.decode(base64Data, 2);//NO_WRAP
        return  NBSBitmapFactoryInstrumentation.decodeByteArray(bytss, 0, bytss.length);
    }
    //大图缩放后返回
    public Bitmap getSafeBitmaps(){
        try{
            byte[] bytss = Base64Utils.decode(base64Data, 2);//NO_WRAP
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(bytss, 0, bytss.length);
            // Scaling happens only when the base64 text is longer than 2,048,000 characters and
            // the bitmap's longer side exceeds 1000. For example, a 4000×3000 image from a
            // 3,000,000-character string is scaled toward a longer side of 1000. Any exception
            // gives null.
            int longSize = 1000;
            if (base64Data.length()>2048000){
                int maxSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (maxSize>longSize){//对于长宽过大的图片
                    bitmap =  CameraFileUtils.getScaledBitmap(bitmap,longSize);
                    safeBase64Data = CameraFileUtils.bitmapToBase64(bitmap);
                    LogUtil.d(TAG,"bmpStr:"+safeBase64Data.length()+" scaled w:"+bitmap.getWidth()+" h:"+bitmap.getHeight());
                }else {
                    LogUtil.d(TAG,"bmpStr:"+base64Data.length()+" w:"+bitmap.getWidth()+" h:"+bitmap.getHeight());
                }

            }
            return bitmap;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null without writing a file when decoding fails. Otherwise the decoded, possibly
     * scaled, bitmap is saved to a path generated by CameraFileUtils.
     */
    public String getBitmapSavePath(){
        String saveFilePath = CameraFileUtils.getSaveFilePathWithFileName(BaseApplication.instance);//保存的图片
        Bitmap bitmap = getSafeBitmaps();
        if (bitmap==null){return null;}
        CameraFileUtils.savePictureByBitmap(saveFilePath,bitmap);
        return saveFilePath;
    }

    public void clearResource() {//清空缓存数据
        base64Data = null;
        safeBase64Data = null;
        uploadImageModel = null;
        ErrorMessage = null;
    }

    /**
     * The capture data is cleared first, then the singleton is dropped, and the callback's release
     * runs last, just before it is unlinked.
     */
    public void clearAll() {//总缓存刪除
        clearResource();
        release();
        if (resultCallBack != null){
            resultCallBack.release();
            resultCallBack = null;
        }
    }
}
