/*
 * Holds one transport order: pickup and delivery times and addresses, contacts, status, mileage,
 * warehouse and location, plus a list of goods lines in the nested GoodsListBean. Most fields are
 * private with plain getters and setters. Some are public and read or written directly: priority
 * type, coordinates, warehouse, pick state and useVcc. The two contact-name getters ending in S
 * build a display string once through FormatStrUtils.getSafePhoneNum and cache it in a matching
 * _show field, so they depend on the raw name being set first.
 */
package com.calrato.logistics.driver.model;

import android.text.TextUtils;

import com.calrato.wps.library.utils.FormatStrUtils;

import java.util.List;

public class TransOrderModel {
    /**
     * 承运商名称
     */
    private String carrierName;
    /**
     * 节点名称
     */
    private String nodeName;
    /**
     * 优先配送类型
     */
    public int priorityDeliveryType;
    /**
     * 当前进度
     */
    private int currentProcess;
    /**
     * 预计送达时间
     */
    private String expectedApproachDate;
    /**
     * 状态
     */
    private int processStatus;
    /**
     * 状态描述
     */
    private String processStatusDesc;
    /**
     * 运输单uuid
     */
    private String transportHeadUuid;
    /**
     * 运单明细编号 （转运单号）
     */
    private String transportDetailNo;
    /**
     * 取货时间
     */
    private String requireTakeTime;
    /**
     * 取货地址
     */
    private String requireTakeAddr;
    /**
     * 配送时间
     */
    private String requireDeliveryTime;
    /**
     * 配送地址
     */
    private String requireDeliveryAddr;
    /**
     * 运输类型
     */
    private String handFlag;
    /**
     * 里程
     */
    private double mileageTotal;
    /**
     * 交接单号 （编号）
     */
    private String consignmentNos;

    /**
     * 联系人 电话 用以展示
     */
    private String takeContactPhone;
    /**
     * Raw pickup contact name; getTakeContactNameS derives its display form from this value, not
     * from takeContactPhone.
     */
    private String takeContactName;

    /**
     * Raw sender contact name, the source for getSendContactNameS.
     */
    private String sendContactName;
    private String sendContactPhone;
    /**
     * 取货类型
     */
    private String takeTypeDesc;

    /**
     * 货物明细信息
     */
    private List<GoodsListBean> goodsList;
    private String detailBaseUrl;

    public String changedTime;

    /**
     * Coordinates are kept as Strings, so any caller that needs numbers must parse them and handle
     * null or non-numeric text.
     */
    public String latitude;

    public String longitude;

    public String warehouseCode;

    public String warehouseName;

    private String subGroupUuid;
    /**
     * 是否取货完成
     */
    public Boolean pickComplete;
    /**
     * 预计取货时间
     */
    public String pickExpectedTime;
    /**
     * 运输额外要求
     */
    private String transExtraReq;

    public String getHandFlag() {
        return handFlag;
    }

    public void setHandFlag(String handFlag) {
        this.handFlag = handFlag;
    }

    public String getConsignmentNos() {
        return consignmentNos;
    }

    public void setConsignmentNos(String consignmentNos) {
        this.consignmentNos = consignmentNos;
    }

    public String getTransExtraReq() {
        return transExtraReq;
    }

    public void setTransExtraReq(String transExtraReq) {
        this.transExtraReq = transExtraReq;
    }

    public String getTakeContactName() {
        return takeContactName;
    }

    /**
     * Cache for getTakeContactNameS; it stays null until that getter first runs.
     */
    private String takeContactName_show;

    /**
     * Returns getSafePhoneNum(takeContactName), computing it only while the cache is null or
     * empty. Once a non-empty value is cached, later calls to setTakeContactName do not change
     * what this returns, so set the name before the first call.
     */
    public String getTakeContactNameS() {
        if (TextUtils.isEmpty(takeContactName_show)) {
            // If the helper yields null or empty text, nothing sticks in the cache and the helper
            // runs again on the next call.
            takeContactName_show = FormatStrUtils.INSTANCE.getSafePhoneNum(takeContactName);
        }
        return takeContactName_show;
    }

    public void setTakeContactName(String takeContactName) {
        this.takeContactName = takeContactName;
    }

    public String getTakeContactPhone() {
        return takeContactPhone;
    }

    public void setTakeContactPhone(String takeContactPhone) {
        this.takeContactPhone = takeContactPhone;
    }

    public String getSendContactName() {
        return sendContactName;
    }

    /**
     * Cache for getSendContactNameS, filled lazily in the same way as takeContactName_show.
     */
    private String sendContactName_show;

    /**
     * Same lazy rule as getTakeContactNameS: the first non-empty result from
     * getSafePhoneNum(sendContactName) is kept, and a later setSendContactName leaves it
     * unchanged.
     */
    public String getSendContactNameS() {

        if (TextUtils.isEmpty(sendContactName_show)) {
            sendContactName_show = FormatStrUtils.INSTANCE.getSafePhoneNum(sendContactName);
        }
        return sendContactName_show;
    }

    public void setSendContactName(String sendContactName) {
        this.sendContactName = sendContactName;
    }

    public String getSendContactPhone() {
        return sendContactPhone;
    }

    public void setSendContactPhone(String sendContactPhone) {
        this.sendContactPhone = sendContactPhone;
    }

    public String getSubGroupUuid() {
        return subGroupUuid;
    }

    public void setSubGroupUuid(String subGroupUuid) {
        this.subGroupUuid = subGroupUuid;
    }

    public String getTransportHeadUuid() {
        return transportHeadUuid;
    }

    public void setTransportHeadUuid(String transportHeadUuid) {
        this.transportHeadUuid = transportHeadUuid;
    }

    public String getTransportDetailNo() {
        return transportDetailNo;
    }

    public void setTransportDetailNo(String transportDetailNo) {
        this.transportDetailNo = transportDetailNo;
    }

    public String getRequireTakeTime() {
        return requireTakeTime;
    }

    public void setRequireTakeTime(String requireTakeTime) {
        this.requireTakeTime = requireTakeTime;
    }

    public String getRequireTakeAddr() {
        return requireTakeAddr;
    }

    public void setRequireTakeAddr(String requireTakeAddr) {
        this.requireTakeAddr = requireTakeAddr;
    }

    public String getRequireDeliveryTime() {
        return requireDeliveryTime;
    }

    public void setRequireDeliveryTime(String requireDeliveryTime) {
        this.requireDeliveryTime = requireDeliveryTime;
    }

    public String getRequireDeliveryAddr() {
        return requireDeliveryAddr;
    }

    public void setRequireDeliveryAddr(String requireDeliveryAddr) {
        this.requireDeliveryAddr = requireDeliveryAddr;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    /**
     * Primitive double, so an order whose mileage was never set reads 0.0 rather than null.
     */
    public double getMileageTotal() {
        return mileageTotal;
    }

    public void setMileageTotal(double mileageTotal) {
        this.mileageTotal = mileageTotal;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * currentProcess and processStatus are plain ints that default to 0 when unset. This class
     * gives no meaning to their values, and processStatusDesc is stored separately rather than
     * derived from them.
     */
    public int getCurrentProcess() {
        return currentProcess;
    }

    public void setCurrentProcess(int currentProcess) {
        this.currentProcess = currentProcess;
    }

    public int getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }

    public String getProcessStatusDesc() {
        return processStatusDesc;
    }

    public void setProcessStatusDesc(String processStatusDesc) {
        this.processStatusDesc = processStatusDesc;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this model; it is
     * null if never assigned.
     */
    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    public String getDetailBaseUrl() {
        return detailBaseUrl;
    }

    public void setDetailBaseUrl(String detailBaseUrl) {
        this.detailBaseUrl = detailBaseUrl;
    }

    public String getTakeTypeDesc() {
        return takeTypeDesc;
    }

    public void setTakeTypeDesc(String takeTypeDesc) {
        this.takeTypeDesc = takeTypeDesc;
    }

    public String getExpectedApproachDate() {
        return expectedApproachDate;
    }

    public void setExpectedApproachDate(String expectedApproachDate) {
        this.expectedApproachDate = expectedApproachDate;
    }

    /**
     * Public primitive flag, false unless assigned. Unlike pickComplete, which is a Boolean and
     * can also be null, it has no unknown state.
     */
    public boolean useVcc;

    /**
     * One goods line of the order; all three values are Strings, so shippingCount is not parsed or
     * summed here.
     */
    public static class GoodsListBean {

        private String goodsName;
        private String unitName;
        private String shippingCount;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getShippingCount() {
            return shippingCount;
        }

        public void setShippingCount(String shippingCount) {
            this.shippingCount = shippingCount;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }
    }
}
