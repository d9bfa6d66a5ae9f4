/*
 * Search response giving the total match count and one page of contacts.
 */
package com.calrato.wps.application.watermark.bean;

import com.calrato.wps.application.entity.BaseVO;

import java.util.ArrayList;

public class FindSrarerResponse extends BaseVO {
    public int total;
    public ArrayList<ContactBean> data;

}
