/*
 * Upload outcome combined from several partial responses. mergeUploadResponse adds the counts and
 * appends the three image lists; getFinalResult flattens them into one list. Merging is
 * synchronized on the instance; getFinalResult is not.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;

public class UploadResponse {
    public int failCount, successCount;
    public ArrayList<OnlineBean> imageInfoRespVOS;
    public ArrayList<OnlineBean> imageInfoDuplicateRespVOS;
    public ArrayList<ImageInfoDupliShare> imageInfoShareRespVOS;

    public synchronized void mergeUploadResponse(UploadResponse uploadResponse1) {

        // A null response is ignored.
        if (uploadResponse1 == null) {
            return;
        }
        this.successCount += uploadResponse1.successCount;
        this.failCount += uploadResponse1.failCount;

        // Each target list is created only when the incoming list is non-null, so a list stays
        // null until some part brings one.
        if (uploadResponse1.imageInfoDuplicateRespVOS != null) {
            if (this.imageInfoDuplicateRespVOS == null) {
                this.imageInfoDuplicateRespVOS = new ArrayList<>();
            }
            this.imageInfoDuplicateRespVOS.addAll(uploadResponse1.imageInfoDuplicateRespVOS);
        }

        if (uploadResponse1.imageInfoRespVOS != null) {
            if (this.imageInfoRespVOS == null) {
                this.imageInfoRespVOS = new ArrayList<>();
            }
            this.imageInfoRespVOS.addAll(uploadResponse1.imageInfoRespVOS);
        }

        if (uploadResponse1.imageInfoShareRespVOS != null) {
            if (this.imageInfoShareRespVOS == null) {
                this.imageInfoShareRespVOS = new ArrayList<>();
            }
            this.imageInfoShareRespVOS.addAll(uploadResponse1.imageInfoShareRespVOS);
        }


    }

    /**
     * Cache for getFinalResult; once built, it is not rebuilt.
     */
    public ArrayList<OnlineBean> _final_localImageInfoRespVOS;

    /**
     * 获取所有图片集合
     */
    public ArrayList<OnlineBean> getFinalResult() {
        // Built on the first call only, so later merges do not change the returned list.
        if (_final_localImageInfoRespVOS == null) {
            _final_localImageInfoRespVOS = new ArrayList<>();
            // Order is duplicates, then new images, then each share group's images; for example, 2
            // duplicates, 3 new images and one group of 1 give 6 items.
            if (imageInfoDuplicateRespVOS != null) {
                _final_localImageInfoRespVOS.addAll(imageInfoDuplicateRespVOS);
            }
            if (imageInfoRespVOS != null) {
                _final_localImageInfoRespVOS.addAll(imageInfoRespVOS);
            }
            if (imageInfoShareRespVOS != null) {
                for (ImageInfoDupliShare imageInfoDupliShare : imageInfoShareRespVOS) {
                    if (imageInfoDupliShare.imageInfoList != null) {
                        _final_localImageInfoRespVOS.addAll(imageInfoDupliShare.imageInfoList);
                    }
                }
            }
        }
        return _final_localImageInfoRespVOS;
    }
}
