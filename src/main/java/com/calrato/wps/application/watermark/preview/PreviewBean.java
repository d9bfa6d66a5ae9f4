package com.calrato.wps.application.watermark.preview;

/**
 *  预览界面对应的bean
 */
public interface PreviewBean {

    //获得image   显示给用户的地址
    String _local_getPath_Preview();

    //用一个方便的判断getPath  的真实预览地址
    String _local_getPath();


    //获得水印位置
    String _local_getQRPosition();

    //获取唯一标识uuid     用来匹配本地扫描结果
    String _local_getUUID();

    //是否 本地数据  此值为true时，用ScanPointResult 去绘制
    boolean _local_isLocal();

    //本地数据为 AI识别 时
    boolean _local_isAiCount();
}
