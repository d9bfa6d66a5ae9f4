/*
 * Common view of a recorder list item for a multi-type adapter: a RecordBean accessor, a
 * RecordInfoRespVOS accessor, a local flag and a string ID.
 */
package com.calrato.wps.application.recorder.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calrato.wps.application.db.beans.RecordBean;

public interface RecorderItemBean extends MultiItemEntity {
    public static final int RecordItemtType=1;

    RecordBean getRecordBean();
    RecordInfoRespVOS getRecordInfoRespVOS();
    boolean isLocal();
    String getUNID();
}
