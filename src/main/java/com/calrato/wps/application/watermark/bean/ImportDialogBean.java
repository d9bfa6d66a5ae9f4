/*
 * List item that describes an import result for a dialog, built in one of two ways. From an
 * UploadResponse it becomes the top entry, with counts and the duplicate images; from one sharer's
 * name, code and images it describes images that were already imported. Each constructor builds
 * its own display strings from its inputs.
 */
package com.calrato.wps.application.watermark.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class ImportDialogBean implements MultiItemEntity {
    public String shareCode, shareName;
    public int successCount, failCount;

    public Boolean isTop = false;
    public String tip, reasonStr;
    public ArrayList<OnlineBean> imageInfoDuplicateRespVOS;

    public ArrayList<OnlineBean> imageInfoList;

    public ImportDialogBean(UploadResponse uploadResponse) {
        this.successCount = uploadResponse.successCount;
        this.failCount = uploadResponse.failCount;
        imageInfoDuplicateRespVOS = uploadResponse.imageInfoDuplicateRespVOS;
        isTop = true;

        // For 3 successes and 1 failure, the tip reads 导入成功3张，失败1张。
        tip = "导入成功" + successCount + "张，失败" + failCount + "张。";
        reasonStr = "失败原因：你已导入过以下照片。无需重复导入。";
    }

    public ImportDialogBean(String uName, String uCode, ArrayList<OnlineBean> share) {
        this.shareName = uName;
        this.shareCode = uCode;
        this.imageInfoList = share;
        reasonStr = "失败原因：【" + uName + "+" + uCode + "】已导入过以下照片,无需重复导入。已自动将该照片分享给你。请在“分享给我”列表中查看。";
    }

    /**
     * Always 0, so every instance uses the same view type.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
