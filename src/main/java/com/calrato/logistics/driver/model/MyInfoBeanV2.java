/*
 * Row model for a multi-type list adapter. getItemType reports Type_title when isTitle is set and
 * Type_item otherwise, which lets the adapter pick a layout. The boolean three-argument
 * constructor builds title rows, and the key/link constructors build item rows, optionally with a
 * background type.
 */
package com.calrato.logistics.driver.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class MyInfoBeanV2 implements MultiItemEntity {
    public static final int Type_title = 1;//标题样式
    public static final int Type_item = 2;//item内容样式

    public static final int View_top = 1;
    public static final int View_Bottom = 2;
    public String key;
    public String link;
    public String value;
    public boolean isTitle;
    /**
     * Defaults to "3", the value of Color_black, so rows that never set a color use that entry.
     */
    public String colorType="3";//0无颜色、1红色、2黄色、3黑色
    //1：整体背景为白色。2：整体背景为浅色。3：顶部背景为白色，底部背景为浅色。
    public int BG_type=0;
    public boolean isShowEdit;
    public DriverInfo.CarInfoDTO carInfo;
    public DriverInfo.DriverBaseInfoDTO driverBaseInfo;
    public ArrayList<TagBean> dateList_orderTypeFiter;
    public static final String Color_Red="1";
    public static final String Color_Yellow="2";
    public static final String Color_black="3";
    public MyInfoBeanV2() {
    }

    public MyInfoBeanV2(String key, String link) {
        this.key = key;
        this.link = link;
        isTitle = false;
    }


    public MyInfoBeanV2(String key, String link, int bG_type) {
        this.key = key;
        this.link = link;
        this.isTitle = false;
        BG_type = bG_type;
    }

    /**
     * Stores the title in key, so title rows read their text from key.
     */
    public MyInfoBeanV2(String title, String value, boolean isShowEdit) {
        this.key = title;
        this.value = value;
        this.isShowEdit = isShowEdit;
        isTitle = true;
    }

    public ArrayList<TagBean> getDateLocalListorderTypeFiter(){
        // Returns the field itself, not a copy, so changes made through the result affect this
        // row.
        return dateList_orderTypeFiter;
    }
    @Override
    public int getItemType() {
        return isTitle ? Type_title : Type_item;
    }
}
