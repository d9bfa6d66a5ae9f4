/*
 * Bundles the recognised fields of five licence or ID documents for a carrier application, next to
 * a local image reference. Each nested DTO keeps paired date strings: a ...Name form as passed in,
 * and a plain form built from it by DateUtils.getFormatCustomer. Each update method rewrites both
 * forms together so they stay in step. For the driver licence, business licence and ID card, an
 * end date of "长期" is replaced by the fixed pair held in the two constants, and a Boolean flag is
 * stored as "1" or "0" in forever. IdCardVoDTO.setNewInfo instead merges values only into fields
 * that are still empty.
 */
package com.calrato.logisticsmerchant.ui.merchant_regist.bean;

import android.text.TextUtils;

import com.calrato.wps.library.config.NewImageModel;
import com.calrato.wps.library.utils.DateUtils;

public class LicenseOCRBean {

    //客户端处理对象
    public NewImageModel fileInfo;

    /**
     * The plain end date used for long-term validity. It pairs with _local_longTimeEndName so that
     * both date forms agree.
     */
    public static final String _local_longTimeEnd = "9999-12-31 00:00:00";
    public static final String _local_longTimeEndName = "9999年12月31日";

    public  String _local_path;
    public  Object _ext;



    //提交对象
    public  String carrierApplyInfoUuid;

    public TransportLicenseVoDTO transportLicenseVo;//道路运输证

    public VehicleLicenseVoDTO vehicleLicenseVo; //行驶证

    public DriverLicenseVoDTO driverLicenseVo; //驾驶证

    public BusinessLicenseVoDTO businessLicenseVo; //营业执照

    public IdCardVoDTO idCardVo; //身份证

    public static class TransportLicenseVoDTO {
        public String tlName;

        public String tlValidStartDate;

        public String tlValidEndDate;


        public String tlValidStartDateName;
        public String tlValidEndDateName;


        public void updateTransportLicenseVoDTO(String tlName, String tlValidStartDateName, String tlValidEndDateName){
            this.tlName = tlName;

            this.tlValidEndDateName=tlValidEndDateName;
            this.tlValidStartDateName=tlValidStartDateName;

            // Both plain dates are derived from the ...Name arguments, so they hold whatever
            // DateUtils.getFormatCustomer makes of those strings.
            this.tlValidEndDate= DateUtils.getFormatCustomer(this.tlValidEndDateName);
            this.tlValidStartDate = DateUtils.getFormatCustomer(this.tlValidStartDateName);

        }

        public boolean canUse(){
            // Returns false only when all five fields are empty or null at once, so a single
            // filled field such as tlName makes the DTO usable. The plain dates are checked only
            // against null, so an empty string there still counts as present.
            return !(TextUtils.isEmpty(this.tlName) && tlValidStartDate == null && tlValidEndDate ==null && TextUtils.isEmpty(this.tlValidStartDateName) && TextUtils.isEmpty(this.tlValidEndDateName));
        }
    }

    public static class VehicleLicenseVoDTO {
        public String vlNo;

        public String vlModel;

        public String vlValidStartDate;

        public String vlValidEndDate;


        public String vlValidStartDateName;

        public String vlValidEndDateName;

        /**
         * There is no long-term case here: an end name of "长期" goes straight to getFormatCustomer.
         */
        public void updateVehicleLicenseVoDTO(String vlNo,String vlModel,String vlValidStartDateName,String vlValidEndDateName){
            this.vlNo=vlNo;
            this.vlModel=vlModel;


            this.vlValidEndDateName=vlValidEndDateName;
            this.vlValidStartDateName=vlValidStartDateName;

            this.vlValidEndDate= DateUtils.getFormatCustomer(this.vlValidEndDateName);
            this.vlValidStartDate = DateUtils.getFormatCustomer(this.vlValidStartDateName);
        }
    }

    public static class DriverLicenseVoDTO {
        public String dlModel;
        public String dlName;

        public String forever;

        public String dlValidStartDate;

        public String dlValidEndDate;



        public String dlValidStartDateName;

        public String dlValidEndDateName;

        public  void updateDriverLicenseVoDTO(Boolean _forever,String dlName,String dlModel,String dlValidStartDateName,String dlValidEndDateName){
            // _forever is auto-unboxed, so a null Boolean throws NullPointerException before any
            // field changes. forever is set from this flag whether or not the end date is
            // long-term.
            this.forever=_forever?"1":"0";
            this.dlName=dlName;
            this.dlModel=dlModel;

            this.dlValidStartDateName=dlValidStartDateName;
            this.dlValidStartDate= DateUtils.getFormatCustomer(this.dlValidStartDateName);
            // A long-term end date skips parsing: the end name "长期" gives dlValidEndDateName
            // "9999年12月31日" and dlValidEndDate "9999-12-31 00:00:00".
            if("长期".equals(dlValidEndDateName)){
                this.dlValidEndDateName=LicenseOCRBean._local_longTimeEndName;
                this.dlValidEndDate=LicenseOCRBean._local_longTimeEnd;
            }else{
                this.dlValidEndDateName=dlValidEndDateName;
                this.dlValidEndDate=DateUtils.getFormatCustomer(this.dlValidEndDateName);
            }

        }
    }

    public static class BusinessLicenseVoDTO {
        public String blName;

        public String blSocialUnifyCode;

        public String blLegalPerson;

        public String blEstablishDate;

        public String forever;

        public String blValidStartDate;

        public String blValidEndDate;



        public String blEstablishDateName;
        public String blValidStartDateName;

        public String blValidEndDateName;

        /**
         * Updates the business licence fields and parses the establish date the same way as the
         * start date. blName and blSocialUnifyCode are left untouched, so they keep any earlier
         * values.
         */
        public void updateDriverLicenseVoDTO(Boolean _forever,String blLegalPerson,String blEstablishDateName,String blValidStartDateName,String blValidEndDateName){
            this.forever=_forever?"1":"0";
            this.blLegalPerson=blLegalPerson;
            this.blEstablishDateName= blEstablishDateName;

            this.blValidStartDateName=blValidStartDateName;
            this.blEstablishDate = DateUtils.getFormatCustomer(this.blEstablishDateName);
            this.blValidStartDate= DateUtils.getFormatCustomer(this.blValidStartDateName);
            // Same long-term rule as the driver licence: "长期" maps to the class constants instead
            // of being parsed.
            if("长期".equals(blValidEndDateName)){
                this.blValidEndDateName=LicenseOCRBean._local_longTimeEndName;
                this.blValidEndDate=LicenseOCRBean._local_longTimeEnd;
            }else{
                this.blValidEndDateName=blValidEndDateName;
                this.blValidEndDate=DateUtils.getFormatCustomer(this.blValidEndDateName);
            }
        }
    }

    public static class IdCardVoDTO {
        public String idName;

        public String forever;

        public String idNo;

        public String idValidStartDate;

        public String idValidEndDate;



        public String idValidStartDateName;

        public String idValidEndDateName;

        /**
         * A fill-only merge: each of the seven fields takes idCardVo's value only when its own
         * value is null or empty, so values already set win. The two forms of each date are
         * checked separately, so a plain date and its ...Name form can come from different
         * sources. A null idCardVo throws only if some field is still empty.
         */
        public void setNewInfo(IdCardVoDTO idCardVo){
            if(TextUtils.isEmpty(this.forever)){
                this.forever=idCardVo.forever;
            }
            if(TextUtils.isEmpty(this.idName)){
                this.idName=idCardVo.idName;
            }
            if(TextUtils.isEmpty(this.idNo)){
                this.idNo=idCardVo.idNo;
            }
            if(TextUtils.isEmpty(this.idValidEndDate)){
                this.idValidEndDate=idCardVo.idValidEndDate;
            }
            if(TextUtils.isEmpty(this.idValidEndDateName)){
                this.idValidEndDateName=idCardVo.idValidEndDateName;
            }

            if(TextUtils.isEmpty(this.idValidStartDate)){
                this.idValidStartDate=idCardVo.idValidStartDate;
            }
            if(TextUtils.isEmpty(this.idValidStartDateName)){
                this.idValidStartDateName=idCardVo.idValidStartDateName;
            }
        }

        /**
         * Overwrites all seven fields whatever they held, unlike setNewInfo; a null _forever
         * throws on unboxing.
         */
        public void updateIdCardVo(Boolean _forever,String idName,String idNo,String idValidStartDateName,String idValidEndDateName){
            this.forever=_forever?"1":"0";
            this.idName=idName;
            this.idNo=idNo;

            this.idValidStartDateName=idValidStartDateName;
            this.idValidStartDate=DateUtils.getFormatCustomer(this.idValidStartDateName);

            // "长期" maps both end fields to the class constants; any other value is parsed through
            // getFormatCustomer.
            if("长期".equals(idValidEndDateName)){
                this.idValidEndDateName=LicenseOCRBean._local_longTimeEndName;
                this.idValidEndDate=LicenseOCRBean._local_longTimeEnd;
            }else{
                this.idValidEndDateName=idValidEndDateName;
                this.idValidEndDate=DateUtils.getFormatCustomer(this.idValidEndDateName);
            }
        }
    }

}
