package com.calrato.wps.application.watermark.online.ai;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class AIBean implements Serializable, MultiItemEntity {

    public static final int type_iamge = 1;
    public static final int type_title = 0;

    /**  上传水印图片的uuid   */
    public String uuid;
    /**  水印 text   */
    public String name;
    /**  水印位置
     *   0---水印右下方
         1---水印左下方(默认)
         2---水印右上方
         3---水印左上方
    */
    public String qrPosition;

    /**  文件名    */
    public String fileName;

    /**  文件大小    */
    public String fileSize;

    /** 水印图片
    */
    public String url;
    public String watermarkUrl;    // 加水印大图
    public String abbreviateWatermarkUrl;
    public String fileId;
    public String id;
    public String imageSource;
    //原有数据
    public String longitude;

    public String latitude;

    public boolean d_latlng_isinit;

    public double d_longitude;
    public double d_latitude;


    /**
     * Parses the string coordinates once and caches them. If either value is null or not a number,
     * the flag stays false and parsing is retried on the next call.
     */
    public LatLng getMap_LatLng() {
        if(!d_latlng_isinit){
            try{
                d_longitude = Double.parseDouble(longitude);
                d_latitude = Double.parseDouble(latitude);

                // Set only after both values parse. A failed latitude can still leave a freshly
                // parsed d_longitude behind.
                d_latlng_isinit = true;
            }catch ( Exception e ){
                e.printStackTrace();

            }

        }
        // LatLng takes latitude first. Until a parse succeeds, this returns the cached doubles,
        // which start at 0,0.
        return new LatLng(d_latitude,d_longitude);
    }
    /**
     * 分享图片数量
     */
    public String count;

    public AIBean _last_aibean;

    /**
     * Title.name
     */
    public String _local_group_name;

    /**
     * 水印类型
     *
     * 0:title
     * 1:image
     *
     */
    public int _local_Type = 1;

    //=============================================== AI 识别  ==============
    public String shareCode;
    public String shareName;

    //水印标题---------------------
    /**  水印类型   VALUE：　 DEVICE 设备, TIME 时间, SITE 位置, REMARK 备注, CUSTOM 自定义
    */
    public String code;
    /**
     *水印类型
     *  VALUE：　DEVICE 设备, TIME 时间, SITE 位置, REMARK 备注, CUSTOM 自定义
     *
     * 为 SITE 时标题显示定位标志
     */
    public String displayCode;



    //自定义水印字段------------------------
    //1：是否可以更多。 默认： 0
    public String isMore;
    public ArrayList<AIBean> imageListRespVOList;
    public String watermarkFlag;


    /**
     * Defaults to 1 (type_iamge). Set _local_Type to type_title (0) to get a title row.
     */
    @Override
    public int getItemType() {
        return _local_Type;
    }


    /**
     * 预览地址：优先使用 http 开头的 abbreviateWatermarkUrl，否则用 url
     */
    public String _local_getPath_Preview(){
        if(!TextUtils.isEmpty(abbreviateWatermarkUrl) && abbreviateWatermarkUrl.startsWith("http")){
            return abbreviateWatermarkUrl;
        }
        return url;
    }


}
