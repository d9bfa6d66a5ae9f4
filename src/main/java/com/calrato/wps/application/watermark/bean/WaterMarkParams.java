/*
 * Serializable options for an album screen. By default, import and camera are shown, no system
 * album permission is needed, the scan mode is 0, and there is no album source or outside URL.
 */
package com.calrato.wps.application.watermark.bean;

import java.io.Serializable;

public class WaterMarkParams implements Serializable {


    //    该活动是否显示分组导入按钮
    public boolean showImportOnAlbum = true;

    //  是否显示相机功能 比如地图不需要相机，图框管控需要支持拍照打图框功能
    public boolean showAlbumInCamera = true;

    //是否需要获取系统相册权限
    public Boolean needSysAlbum = false;

    // 0 是图框管控来的，1是拍照识别来的
    public int isScanCamera = 0;

    //内部展示名称
    public String displayAlbumSource = null;
    public String outsideUrl = null;


}
