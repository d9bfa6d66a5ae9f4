/*
 * Holds one vehicle's detail as received, plus _local_ fields used for editing on the device.
 * dealAttachmentInfoVoListDTO is the entry point: it first normalises the dates and load figures
 * through dealDateStr. It then sorts attachmentInfoVoList by typeCode into road-permit,
 * vehicle-photo and driving-licence image lists. The lists are never cleared, so a second call
 * appends duplicates. The dates and tonnage fields are rewritten in place.
 */
package com.calrato.logisticsmerchant.ui.addcardriver.bean;

import android.text.TextUtils;

import com.calrato.logisticsmerchant.mode.beans.DriverModel;
import com.calrato.logisticsmerchant.utils.StringUtil;
import com.calrato.wps.library.config.ChooseCarTypeBean;
import com.calrato.wps.library.config.NewImageModel;

import java.util.ArrayList;
import java.util.List;

public class CarDetail {
    /**
     * Midnight time suffix that getReplace strips, so a "yyyy-MM-dd 00:00:00" value shows as
     * "yyyy-MM-dd".
     */
    public static final String _endStr = " 00:00:00";
    public String id;
    public String uuid;
    public String code;
    public String carrierUuid;
    public String carrierName;
    public String plateNumber; // 车牌号码
    public String typeName;   //车辆类型
    public String kindCode;
    public String kindName; ////挂靠车  自有车
    public String owner; //所有人
    public String registerDate; //车辆注册日期
    public String vehicleLicenseEndDate;  //行驶证有效期
    public String vehicleEnergyType; //新能源车名称
    public String driverPhone;  //司机电话
    public String driverName;//司机姓名
    public String carrierDriverUuid;//司机id
    public String plateColor; //车牌颜色
    public String state;  //状态  （"状态(1=待审核、2=已审核、3=保存、4=审核未通过)"）
    public String tonnage; //额定载重;// 吨
    public String loadTon; //载重
    public String gpsNumber;//gps号码
    public String roadTransportLicenseNo;//  道路运输许可证
    public String engineNumber; //发动机编号
    public String vehicleIdentificationCode; //车辆识别代号
    public String vin;
    public String transportLicenseEndDate;  //道路运输证 有效期
    public String issuingDate;  // 发证日期
    public List<AttachmentInfoVoListDTO> attachmentInfoVoList;
    public String typeCode;
    public String vehicleNature;
    public String vehicleNatureTxt;
    public String useNature;
    /**
     * This is a Boolean wrapper and may be null, so unboxing it directly into a boolean would
     * throw.
     */
    public Boolean examineDetailSwtich; //审批开关 （"审批开关 true打开 false关闭"）
    public String examineResult;    //审批结果（"审批结果(2=通过，0，4=拒绝)"
    public String examineResultTxt;//审批结果(2=通过，0，4=拒绝)"
    public String examineRemark;//修改原因
    public String examineName;//审批人
    public String examineTime;//审批时间 （yyyy-MM-dd HH:mm:ss）
    public String issuingAuthority;//发证机关 （如青岛市北区）

    /**
     * The _local_ fields are not part of the received data; the three image lists are filled by
     * dealAttachmentInfoVoListDTO.
     */
    public DriverModel _local_driverModel;
    public ArrayList<NewImageModel> _local_Type_CarList;  //车辆照片
    public ArrayList<NewImageModel> _local_Type_Driveing;
    public ArrayList<NewImageModel> _local_Type_RoadList;


    /**
     * Rewrites four dates and two load figures in place, so calling it again acts on
     * already-trimmed values.
     */
    public void dealDateStr() {
        registerDate = getReplace(registerDate);
        vehicleLicenseEndDate = getReplace(vehicleLicenseEndDate);
        transportLicenseEndDate = getReplace(transportLicenseEndDate);
        issuingDate = getReplace(issuingDate);

        tonnage = StringUtil.getnoZerosStr(tonnage);
        loadTon = StringUtil.getnoZerosStr(loadTon);
    }

    /**
     * A null or empty input becomes "". The suffix is removed only where it matches exactly, so a
     * time other than midnight stays in the string.
     */
    public String getReplace(String message) {
        if(TextUtils.isEmpty(message)){
            return "";
        }
        return message.replace(_endStr, "");
    }

    /**
     * Runs dealDateStr even when there are no attachments. Each list is created only on its first
     * match and stays null if none match, and attachments with any other typeCode are dropped.
     */
    public void dealAttachmentInfoVoListDTO() {
        dealDateStr();
        if (attachmentInfoVoList == null) {
            return;
        }
        for (AttachmentInfoVoListDTO infoVoListDTO : attachmentInfoVoList) {
            //roadTransport 道路运输证    vehiclePhoto  车辆照片  drivingLicense  行驶证照片
            if ("roadTransport".equals(infoVoListDTO.typeCode)) {
                if (_local_Type_RoadList == null) {
                    _local_Type_RoadList = new ArrayList<>();
                }
                NewImageModel newImageModel = infoVoListDTO.getNewImageModel();
                _local_Type_RoadList.add(newImageModel);
            } else if ("vehiclePhoto".equals(infoVoListDTO.typeCode)) {
                if (_local_Type_CarList == null) {
                    _local_Type_CarList = new ArrayList<>();
                }
                NewImageModel newImageModel = infoVoListDTO.getNewImageModel();
                _local_Type_CarList.add(newImageModel);
            } else if ("drivingLicense".equals(infoVoListDTO.typeCode)) {
                if (_local_Type_Driveing == null) {
                    _local_Type_Driveing = new ArrayList<>();
                }
                NewImageModel newImageModel = infoVoListDTO.getNewImageModel();
                _local_Type_Driveing.add(newImageModel);
            }
        }
    }

    //新能源 车牌颜色
    public initSelectOption.EnergyTypeVoListDTO _local_selectEnergyTypeVo;
    /**
     * Holds the user's chosen plate colour; it reuses the energy-type option class.
     */
    public initSelectOption.EnergyTypeVoListDTO _local_selectPlateColorVo;
    public ChooseCarTypeBean _local_carTypeBean;

    /**
     * One attachment record; getNewImageModel converts it into the image model that the lists
     * hold.
     */
    public static class AttachmentInfoVoListDTO {

        public String uuid;
        public String documentId;
        public String tableUuid;
        public String typeCode;  //drivingLicense
        public String typeName;
        public String fileUrl;
        public String fileName;
        public String tableName;

        /**
         * When fileName is empty, the name falls back to typeName plus ".jpg". A null typeName
         * yields "null.jpg" through string concatenation.
         */
        public NewImageModel getNewImageModel() {
            NewImageModel newImageModel = new NewImageModel();
            newImageModel.filePath = fileUrl;
            newImageModel.originalFilename = fileName;
            if (TextUtils.isEmpty(newImageModel.originalFilename)) {
                newImageModel.originalFilename=typeName+".jpg";
            }
            return newImageModel;
        }
    }

}
