/*
 * List entry for a deduction record, shown through an adapter that reads MultiItemEntity. Both
 * this class and the nested detail type report item type 0, so an adapter sees one type for them.
 * getUNNO builds a key from three fields. getshow and the nested getCostTypeStr prefer a
 * description sent with the data and fall back to a fixed code-to-label switch. getAllRemark
 * stacks the cost label over the remark. Most fields stay null until the data is filled in.
 * uploadImageModel_select starts as an empty list, so it can be appended to at once.
 */
package com.calrato.logisticsmerchant.ui.settlement.batchorder;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calrato.logisticsmerchant.ui.settlement.data.JSListBean;
import com.calrato.wps.library.config.NewImageModel;

import java.util.ArrayList;
import java.util.List;

public class BulkBean implements MultiItemEntity {


    public String uuid;//uuid
    public String carrierOrderNo;//对账单号
    public String createTime;//日期
    public String fromId;//货主信息,货主名称
    public String deductionType;//操作类型,0:人工扣款 1:协议弃标 2:一口价弃标 3:临采弃标 4:迟到打卡 5:未打卡
    public ArrayList<ApplyDetailListDTO> applyDetailList;//列表
    public int backlogStatus;//状态
    public ArrayList<JSListBean> deliveryList;//单据列表
    public String remark;//备注
    public ArrayList<NewImageModel> appealFileList;//申诉图片附件
    public String approvalOpinions;//审批意见
    public String consignmentNo;//单据编号
    public String deductionTypeDesc;//扣减类型名称
    //已经上传的图片
    public ArrayList<NewImageModel> uploadImageModel_select=new ArrayList<>();


    /**
     * 获取type唯一标识
     */
    public String getUNNO(){
        // Joined with no separator, and a null field becomes the text "null"; for example, uuid
        // "a", carrierOrderNo "b1" and fromId null give "ab1null".
        return uuid+carrierOrderNo+fromId;
    }
    /**
     * 显示的类型
     */
    public String getshow() {
        // Stays empty when there is no description and deductionType matches none of the cases.
        String type="";
        // A non-empty deductionTypeDesc wins over the code, so the switch runs only when the
        // description is null or empty.
        if (!TextUtils.isEmpty(deductionTypeDesc)) {
            type=deductionTypeDesc;
        } else {
            // Needs deductionType to be non-null on this path, because a switch on a null String
            // throws NullPointerException; codes "0" to "5" have labels and any other code returns
            // "".
            switch (deductionType) {
                case "0":
                    type = "人工扣款";
                    break;
                case "1":
                    type = "协议弃标差价扣减";
                    break;
                case "2":
                    type = "一口价弃标差价扣减";
                    break;
                case "3":
                    type = "临采弃标差价扣减";
                    break;
                case "4":
                    type = "迟到打卡";
                    break;
                case "5":
                    type = "未打卡";
                    break;
            }
        }
        return type;
    }

    /**
     * One cost line inside a record: a cost code or description, an amount, a remark and attached
     * images.
     */
    public static class ApplyDetailListDTO implements MultiItemEntity {
        public String costType;//费用类型
        public String costTypeDesc;//费用类型
        public String amount;// 扣款金额
        public String remark;// 扣款备注
        public List<NewImageModel> settlementFiles;//备注图片 list

        /**
         * The label comes first and the remark goes on a second line only if it is non-empty; for
         * example, costType "1" with remark "x" gives the label for "1", a newline, then "x".
         */
        public String getAllRemark(){
            String cost=getCostTypeStr();
            if(!TextUtils.isEmpty(remark)){
                cost+="\n"+remark;
            }
            return cost;
        }

        public String getCostTypeStr() {
            String cost = "";
            // A non-empty costTypeDesc is used as is, and the code table is consulted only when it
            // is null or empty.
            if (!TextUtils.isEmpty(costTypeDesc)) {
                cost = costTypeDesc;
            } else {
                // The cases skip numbers, so codes such as "3" or "12" fall through and give ""; a
                // null costType on this path throws NullPointerException.
                switch (costType) {
                    case "1":
                        cost = "运费";
                        break;
                    case "2":
                        cost = "装卸费";
                        break;
                    case "4":
                        cost = "过桥费";
                        break;
                    case "5":
                        cost = "压车费";
                        break;
                    case "6":
                        cost = "放空费";
                        break;
                    case "7":
                        cost = "交接费";
                        break;
                    case "8":
                        cost = "超长费";
                        break;
                    case "9":
                        cost = "货损/丢失";
                        break;
                    case "10":
                        cost = "禁区费";
                        break;
                    case "11":
                        cost = "交接扣款";
                        break;
                    case "15":
                        cost = "运费扣款";
                        break;
                    case "20":
                        cost = "考核";
                        break;
                    case "21":
                        cost = "弃标";
                        break;
                    case "22":
                        cost = "拒单";
                        break;
                    case "23":
                        cost = "定损赔偿";
                        break;
                    case "24":
                        cost = "税点扣款";
                        break;
                    case "25":
                        cost = "里程调增";
                        break;
                    case "26":
                        cost = "超重费";
                        break;
                    case "27":
                        cost = "拼装费";
                        break;
                    case "28":
                        cost = "核酸检测费";
                        break;
                    case "29":
                        cost = "时效延误";
                        break;
                    case "30":
                        cost = "中标弃约";
                        break;
                    case "31":
                        cost = "货损货差";
                        break;
                    case "32":
                        cost = "回单异常";
                        break;
                    case "33":
                        cost = "财产损失";
                        break;
                    case "34":
                        cost = "车型错误";
                        break;
                    case "35":
                        cost = "订单放空签收";
                        break;
                    case "36":
                        cost = "里程扣减";
                        break;
                    case "90":
                        cost = "其他费用（调减）";
                        break;
                    case "99":
                        cost = "其他费";
                        break;
                }
            }
            return cost;
        }

        @Override
        public int getItemType() {
            // Always 0, the same as the outer record.
            return 0;
        }
    }

    @Override
    public int getItemType() {
        return 0;
    }

}
