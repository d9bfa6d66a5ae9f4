/*
 * Request body that carries a list of entries, each with a record uuid, a remark and appeal
 * attachments. The constructor creates the empty req list, so callers can add entries at once.
 * appealFileList stays null until it is assigned. AppealFileListDTO.setData copies the attachment
 * fields from an uploaded image model.
 */
package com.calrato.logisticsmerchant.ui.settlement.batchorder;

import com.calrato.wps.library.config.NewImageModel;

import java.util.ArrayList;

public class BulkRequest {
    public BulkRequest() {
        req = new ArrayList<>();
    }

    public ArrayList<ReqDTO> req;

    public static class ReqDTO {
        /**
         * appealFileList is not created here and stays null until set.
         */
        public ReqDTO(String uuid,String remark) {
            this.uuid = uuid;
            this.remark=remark;
        }
        public String uuid;//uuid
        public String remark;//备注
        public ArrayList<AppealFileListDTO> appealFileList;//申诉附件列表

        public static class AppealFileListDTO {
            public String fileName;//文件名称
            public String filePath;//文件路径
            public String fileDesc;//文件描述
            public String createTime;//创建时间
            public long fileSize;//文件大小

            /**
             * Copies from the model; fileName and fileDesc both take originalFilename, so the
             * description equals the file name.
             */
            public void setData(NewImageModel newImageModel) {
                fileName=newImageModel.originalFilename;
                filePath=newImageModel.filePath;
                fileDesc=newImageModel.originalFilename;
                createTime=newImageModel.createTime;
                fileSize=newImageModel.fileSize;

            }
        }
    }
}
