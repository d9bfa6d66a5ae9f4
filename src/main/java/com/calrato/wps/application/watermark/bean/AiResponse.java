/*
 * Response wrapper whose data holds one page of AIBean items and a PageBean that gives the total
 * page count.
 */
package com.calrato.wps.application.watermark.bean;

import com.calrato.wps.application.entity.BaseVO;
import com.calrato.wps.application.watermark.online.ai.AIBean;

import java.util.ArrayList;

public class AiResponse extends BaseVO {
    public AiResponseData data;
    public static class AiResponseData {
        public ArrayList<AIBean> list;
        public PageBean other;
    }
}
