/*
 * Shared constants: string keys, Chinese tip texts, database and upload status codes, grouping
 * values and the default page size of 20 used by the request beans.
 */
package com.calrato.wps.application.watermark.bean;

public class WaterMarkContants {
    public static final String isSelectModel = "isSelectModel";

    public static final String selectMaxCount = "selectMaxCount";
    public static final String selectPosition = "selectPosition";

    public static final String tipOcrSelectAll = "OCR 识别不支持全选";

    public static final String tipSelectModelSelectAll = "不支持全选";

    public static final String tipOcrSelectMore = "OCR 识别仅支持选择单张照片";

    public static final String isSelectShare = "isSelectShare";


    public static final String sceneName = "基础场景";

    public static final String sceneCode = "BASIC_SCENE";


    public static final String imageList = "imageList";

    public static final String GROUPCode = "GROUPCode";

    public static final String needRefresh = "needRefresh";

    public static final String disSelecttip = "不可选择此类型照片";
    /**
     * Database upload states. Success is -1 rather than following 0 to 3, so don't treat these
     * values as an ascending sequence.
     */
    public static final int db_noUpload = 0;//未上传
    public static final int db_UploadPre = 1;//准备
    public static final int db_Uploading = 2;//上传中
    public static final int db_UploadFailed = 3;//上传失败
    public static final int db_UploadSuccess = -1;//上传成功
    public static final int groupSize = 1;
    /**
     * One day in milliseconds, 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int.
     */
    public static final int groupTime = 86400000;//1000 * 60 * 60 * 24;

    public static final int groupSizeBg = 1;

    public static final String Local_source_Import = "100";


    public static final String backgrouckUploadTAG = "backgrouckupload";

    public static final String videoCountTAG = "videoCountTAG";

    public static final String backgrouckUploadVideoTAG = "backgrouckuploadvideo";

    public static final String UUID = "uuid";
    public static final String WaterMarkParams = "WaterMarkParams";

    public static final String OCRType = "ocrType";


    public static final String isOCRSuccess = "isOCRSuccess";
    public static final String isOCRfinish = "isOCRfinish";


    public static final String OnlineBean = "onlineBean";
    /**
     * Upload progress codes 1 to 8, separate from the db_ states above even though some values
     * match, such as 1, 2 and 3.
     */
    public static final int Upload_UPStart = 1;//准备
    public static final int Upload_UPloading = 2;//上传中
    public static final int Upload_UPFailed = 3;//上传失败
    public static final int Upload_UPEnd = 4;//上传完成
    public static final int Upload_AddSuccess = 5;//保存到本地数据库
    public static final int Upload_AllFinish = 6;//批量上传完成
    public static final int Upload_OneFinish = 7;//批量上传一张上传结束
    public static final int Upload_UPloadSuccess = 8;//批量上传一张成功

    public static final String TIME_DESC = "TIME_DESC";

    /**
     * Default page size read by FindSharerRequest, ImageListRequest and MoreImageRequest.
     */
    public static final int DefaultImportlimit=20;

}
