/*
 * Plain data holder for one certificate image record: string fields for audit info, file name and
 * URL, page type and identifiers, plus an int delete flag, with no behavior.
 */
package com.calrato.wps.library.config;

public class CertificateImageResponseBean {

    /** 创建时间 */
    public String createTime;

    /** 创建人账户 */
    public String creator;

    /** 创建人名称 */
    public String creatorName;

    /** 删除标记 */
    public int deleteFlag;

    /** 编号 */
    public String documentId;

    /** 编辑时间 */
    public String editTime;

    /** 编辑人帐号 */
    public String editor;

    /** 编辑人名称 */
    public String editorName;

    public String fileName;

    public String fileUrl;

    public String id;

    /** 图片的页面类型 */
    public String pageType;

    /** 承运商申请证件uuid */
    public String carrierApplyCertUuid;

    public String uuid;
}
