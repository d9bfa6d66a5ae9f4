/*
 * Holds what an app-update check found: download details, a force flag, and two display flags plus
 * a message. setDialogUpdateTip fills the download fields and turns the dialog flag on in one
 * step. isShowTip has no setter here and is set directly through the field.
 */
package com.calrato.logisticsmerchant.mode.beans;

public class UpdateTip {
    public String downloadUrl;
    public String updateDescription;
    public String buildVersion;
    public int forceFlag;

    public boolean isShowTip;  //有版本更新提示
    public boolean isShowDialog;  //需要升级弹窗
    public String tipMsg;

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    /**
     * Always sets isShowDialog to true; use setShowDialog(false) afterwards to suppress the
     * dialog.
     */
    public void setDialogUpdateTip(String downloadUrl, String updateDescription, String buildVersion, int forceFlag) {
        this.downloadUrl = downloadUrl;
        this.updateDescription = updateDescription;
        this.buildVersion = buildVersion;
        this.forceFlag = forceFlag;
        isShowDialog =true;
    }


    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }


    @Override
    public String toString() {
        return "UpdateTip{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", updateDescription='" + updateDescription + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                ", forceFlag=" + forceFlag +
                ", isShowTip=" + isShowTip +
                ", isShowDialog=" + isShowDialog +
                ", tipMsg='" + tipMsg + '\'' +
                '}';
    }
}
