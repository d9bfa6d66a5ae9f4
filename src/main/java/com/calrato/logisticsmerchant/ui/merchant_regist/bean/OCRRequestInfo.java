/*
 * Describes one OCR request. Six document codes (0, 2, 3, 9, 10, 11) are defined for type. The
 * constructor sets type and pageType, and carrierApplyInfoUuid stays null until a caller assigns
 * it.
 */
package com.calrato.logisticsmerchant.ui.merchant_regist.bean;

public class OCRRequestInfo {
    public static final int BUSINESS_LICENSE=0;
    public static final int CORPORATE_IDENTITY_CARD=2;
    public static final int ROAD_TRANSPORT_PERMIT=3;
    public static final int DRIVING_LICENCE=9;
    public static final int VEHICLE_LICENSE=10;
    public static final int ID_NO=11; //身份证

    public int type;

    public String carrierApplyInfoUuid;

    public int pageType;


    public OCRRequestInfo(int type, int pageType) {
        this.type = type;
        this.pageType = pageType;
    }
}
