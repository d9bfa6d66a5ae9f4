/*
 * Holds one driver's detail as received, plus _local_ fields used for editing on the device.
 * dealAttachmentInfoVoListDTO first calls dealDateStr, which trims the dates and sets the
 * long/short-term labels. It then sorts driverCertInfoVoList by type into a licence list, two
 * ID-card slots and a job-licence list. getDriverModel copies the identity fields into a new
 * DriverModel.
 */
package com.calrato.logisticsmerchant.ui.addcardriver.bean;

import android.text.TextUtils;

import com.calrato.logisticsmerchant.mode.beans.DriverModel;
import com.calrato.wps.library.config.NewImageModel;

import java.util.ArrayList;
import java.util.List;

public class DriverDetail {
    public static final String _endStr = " 00:00:00";
    public String uuid;
    public String carrierUuid;
    public String carrierName;

    public String adAccount; //用户名统一社会信用码
    public String headProtraitUrl;//用户头像
    public String name;
    public List<DriverCertInfoVoListDTO> driverCertInfoVoList;
    /**
     * 符合蓝牙控制标准	（control_standard_accord）默认1   (1=符合，2=不符合)
     * 下单方运单扩展字段枚举值 1: 符合 2: 不符合 3
     */
    public String equipmentReceipt;
    /**
     * uuid handoverTypeCodeList
     */
    public List<String> handoverTypeCodeList;

    public String state;  //（"状态(1=待审核、2=已审核、3=保存、4=审核未通过)"）

    /**
     * 性别(1=未知的性别、2=男、3=女、4=未说明的性别） 默认 1
     */
    public String gender;


    public String phone;//司机电话
    public String idCardEndDate; //身份证有效期


    //身份证号码
    public String idNumber;
    //状态(2通过，4拒绝)
    public String bindState;
    //发证机关
    public String issueUnit;
    //准驾车型
    public String drivingType; //A - B -C- D
    //资格证号
    public String qualifiCertCard;
    //资格证有效期结束
    public String qualificationLicenseEndDate;
    //资格证有效期开始
    public String validStartDate;
    //有效期结束，"2999-12-31" 为长期
    public String validEndDate;
    public String remark;

    public String examineResult;    //审批结果（"审批结果(2=通过，0，4=拒绝)"
    public String examineResultTxt;//审批结果(2=通过，0，4=拒绝)"
    public String examineRemark;//修改原因
    public String examineName;//审批人
    public String examineTime;//审批时间 （yyyy-MM-dd HH:mm:ss）
    public ArrayList<NewImageModel> _local_Type_Driver;//司机 证件照
    public NewImageModel _local_Type_idCard_1;
    public NewImageModel _local_Type_idCard_2;
    public ArrayList<NewImageModel> _local_Type_Joblicense;//职业证

    /**
     * Set by dealDateStr to the long-term or short-term label for validEndDate and idCardEndDate.
     */
    public String _DriverEnddateTypeType;
    public String _idCardEndDateType;
    /**
     * 交接类型
     */
    public ArrayList<HandoverType> _local_handoverTypeCodeList;
    /**
     * Sentinel end date; an end date equal to it is labelled long-term.
     */
    public static final String _longTime = "2999-12-31";

    /**
     * Copies six identity fields into a new DriverModel; certificates, dates and images are not
     * carried over.
     */
    public DriverModel getDriverModel() {
        DriverModel driverModel = new DriverModel();
        driverModel.setAdAccount(adAccount);
        driverModel.setUuid(uuid);
        driverModel.setName(name);
        driverModel.setPhone(phone);
        driverModel.setCarrierName(carrierName);
        driverModel.setCarrierUuid(carrierUuid);

        return driverModel;
    }

    /**
     * The suffix is stripped before comparing with _longTime, so a sentinel that arrives with a
     * midnight time still matches. A null or empty end date becomes "" and is labelled short-term.
     */
    public void dealDateStr() {
        validEndDate = getReplace(validEndDate);
        validStartDate = getReplace(validStartDate);
        qualificationLicenseEndDate = getReplace(qualificationLicenseEndDate);

        idCardEndDate = getReplace(idCardEndDate);
        if (_longTime.equals(idCardEndDate)) {
            _idCardEndDateType = "长期";
        } else {
            _idCardEndDateType = "短期";
        }

        if (_longTime.equals(validEndDate)) {
            _DriverEnddateTypeType = "长期";
        } else {
            _DriverEnddateTypeType = "短期";
        }
    }

    public String getReplace(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        return message.replace(_endStr, "");
    }

    /**
     * Type "2" goes to the licence list, "1" to the ID-card slots and "3" to the job-licence list,
     * and other types are ignored. The lists are never cleared, so a repeat call appends
     * duplicates.
     */
    public void dealAttachmentInfoVoListDTO() {
        this.dealDateStr();
        if (driverCertInfoVoList == null) {
            return;
        }
        for (DriverCertInfoVoListDTO infoVoListDTO : driverCertInfoVoList) {
            //2驾驶证  1 证件 3职业证
            if ("2".equals(infoVoListDTO.type)) {
                if (_local_Type_Driver == null) {
                    _local_Type_Driver = new ArrayList<>();
                }
                NewImageModel newImageModel = infoVoListDTO.getNewImageModel();
                _local_Type_Driver.add(newImageModel);

            } else if ("1".equals(infoVoListDTO.type)) {
                // Only the first two type-"1" certificates are kept; any further ones, including
                // those from a repeat call, are dropped.
                if (_local_Type_idCard_1 == null) {
                    _local_Type_idCard_1 = infoVoListDTO.getNewImageModel();
                } else if (_local_Type_idCard_2 == null) {
                    _local_Type_idCard_2 = infoVoListDTO.getNewImageModel();
                }
            } else if ("3".equals(infoVoListDTO.type)) {
                if (_local_Type_Joblicense == null) {
                    _local_Type_Joblicense = new ArrayList<>();
                }
                NewImageModel newImageModel = infoVoListDTO.getNewImageModel();
                _local_Type_Joblicense.add(newImageModel);
            }
        }
    }

    public static class DriverCertInfoVoListDTO {
        public String driverCertUuid;
        public String fileUrl;
        public String type;
        public String fileName;

        /**
         * Unlike the vehicle attachment, this has no fallback name, so originalFilename may stay
         * null.
         */
        public NewImageModel getNewImageModel() {
            NewImageModel newImageModel = new NewImageModel();
            newImageModel.filePath = fileUrl;
            newImageModel.originalFilename = fileName;
            return newImageModel;
        }

    }

}
