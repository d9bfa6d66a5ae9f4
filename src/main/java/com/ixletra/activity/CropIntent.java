/*
 * Holds static state shared between screens of the point-scanning flow: the current online image,
 * camera image, scan result and custom detection settings, plus intent keys and source codes for
 * editing points. clearObject resets only the three per-scan references and leaves customConf, the
 * enable flag and the scene values as they are.
 */
package com.ixletra.activity;

import com.calrato.wps.application.watermark.bean.OnlineBean;
import com.media.photocamera.imagelist.CameraImageBean;
import com.ixletra.bean.CustomConf;
import com.ixletra.bean.ScanPointResult;

public class CropIntent {
    public static OnlineBean onlineBean;
    public static CameraImageBean cameraImageBean;
    public static boolean isCustomConfEnable = false;
    public static ScanPointResult scanPointResult;
    public static CustomConf customConf = new CustomConf();
    public final static int ScanImageLimit = 600;
    public final static int ScEditFrom_BitPreview = 1;//从原图预览过来编辑点
    public final static int ScEditFrom_Camera = 2;//从拍照过来编辑点
    public final static String ScEditFrom = "ScEditFrom";
    public final static String ScanInfo = "ScanInfo";
    public static String senceName = "材料点数";
    public static String senceNo = "ai_count";

    public static void clearObject(){
        scanPointResult = null;
        onlineBean = null;
        cameraImageBean = null;
    }
}
