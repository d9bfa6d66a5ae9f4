/*
 * Binds transport-order records to list rows and wires the row actions a driver uses: expanding
 * the goods list, entering an expected pickup time, calling the pickup or delivery contact, and
 * opening a lock list for the warehouse. convert fills each row from a TransOrderModel, and
 * orderType chooses between node-name and process-status styling. A contact tap first logs the
 * view to the server. It then either dials directly or, when the order uses a relay, fetches the
 * driver's number, confirms it in a dialog and requests a number to dial. The expected-time dialog
 * checks its fields and posts them through commitTimeInfo, while gotoLocation asks for location
 * permission, takes one fix and lets the server decide whether the driver is near the order's
 * coordinates before a dialog opens.
 */
package com.calrato.logistics.driver.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.base.BaseActivity;
import com.calrato.logistics.driver.dialog.GetSourceTelDialog;
import com.calrato.logistics.driver.dialog.GoToLocationDialog;
import com.calrato.logistics.driver.map.MapLocationForNative;
import com.calrato.logistics.driver.model.BaseModel;
import com.calrato.logistics.driver.model.CategoryCode;
import com.calrato.logistics.driver.model.LocationBean;
import com.calrato.logistics.driver.model.PhoneModel;
import com.calrato.logistics.driver.model.TransOrderModel;
import com.calrato.logistics.driver.myinterface.OnConfirmListener;
import com.calrato.logistics.driver.netservice.CommonParam;
import com.calrato.logistics.driver.netservice.HeaderUtil;
import com.calrato.logistics.driver.netservice.HttpUtil;
import com.calrato.logistics.driver.netservice.NetService;
import com.calrato.logistics.driver.netservice.Response;
import com.calrato.logistics.driver.utils.ToastUtil;
import com.calrato.logistics.driver.widget.stataview.StateView;
import com.calrato.wps.application.map.LocationAddress;
import com.calrato.wps.application.map.OnLocationComplete;
import com.calrato.wps.library.view.PermissionPop;
import com.talvelor.list.LockListActivity;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.vise.xsnow.http.ViseHttp;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Rows use the item_new_transport_order layout; implementing LoadMoreModule turns on the
 * BaseQuickAdapter library's load-more support for this adapter.
 */
public class TransPortOrderAdapter extends BaseQuickAdapter<TransOrderModel, BaseViewHolder> implements LoadMoreModule {
    /**
     * Optional callback set by the owner; it is only invoked from the arrival dialog, with
     * position -1, and a null value skips the call.
     */
    public ItemClick itemClick;
    /**
     * Cast to BaseActivity for dialing and the number dialog, and to Activity and FragmentActivity
     * in the location flow, so it must be an activity of those types for those paths to work.
     */
    private Context context;
    /**
     * "1" selects node-name text with the fixed blue style and allows the expected-time button;
     * any other value shows the process status styled by setStatusStyle. It is only read in
     * convert, so rows already bound keep their look until they are bound again.
     */
    public String orderType = "1";
    /**
     * Key under which the location listener is both registered and removed, so both calls must use
     * this same value.
     */
    public static final String LocationKey = "TransPortOrderAdapter";
    /**
     * Holds the most recently opened time dialog; commitTimeInfo dismisses whatever this field
     * refers to when its post succeeds.
     */
    private GoToLocationDialog tipsDialog;
    /**
     * Set from outside; while it is null, showLoading does nothing.
     */
    public StateView mStateView = null;

    /**
     * The row layout is fixed here; the context is kept for dialogs, drawables and the activity
     * casts.
     */
    public TransPortOrderAdapter(Context context) {
        super(R.layout.item_new_transport_order);
        this.context = context;
    }

    /**
     * Same effect as setType; neither refreshes rows that are already shown.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Called by the library each time a row is bound; every listener is set again here because row
     * views are recycled between orders.
     */
    @Override
    protected void convert(BaseViewHolder holder, TransOrderModel model) {
        holder.setText(R.id.tv_no_ordernom, model.getTransportDetailNo());
        // The change tag shows only when changedTime is exactly the string "true"; null, empty or
        // any other text hides it.
        if (TextUtils.isEmpty(model.changedTime) || !"true".equals(model.changedTime))
            holder.setGone(R.id.tv_changedTime, true);
        else holder.setGone(R.id.tv_changedTime, false);
        // In mode "1" the status chip always gets the blue style; in other modes the colour
        // follows the numeric process status.
        if ("1".equals(orderType)) {
            holder.setText(R.id.tv_status, model.getNodeName());
            holder.setBackgroundResource(R.id.tv_status, R.drawable.order_status_1_back);
            holder.setTextColor(R.id.tv_status, Color.parseColor("#367EF5"));
        } else {
            holder.setText(R.id.tv_status, model.getProcessStatusDesc());
            //当前节点
            setStatusStyle(holder, model.getProcessStatus());
        }

        if ("1".equals(model.getHandFlag()))
            holder.setText(R.id.tv_handFlag, "此次运输需司机交接");
        else holder.setText(R.id.tv_handFlag, "此次运输无需司机交接");
        // Only a priorityDeliveryType of exactly 1 shows the urgent tag.
        if (model.priorityDeliveryType == 1) {
            //加急
            holder.setGone(R.id.tv_isJJurgent, false);
        } else {
            holder.setGone(R.id.tv_isJJurgent, true);
        }
        if (TextUtils.isEmpty(model.getExpectedApproachDate())) {
            holder.setGone(R.id.layout_date, true);
        } else {
            holder.setGone(R.id.layout_date, false);
            //预计进场时间
            holder.setText(R.id.tv_date, model.getExpectedApproachDate());
        }
        // The carrier row is hidden whenever NetService reports isNeedChangeLHLService; the
        // carrier name is still set below either way.
        if (NetService.isNeedChangeLHLService()) {
            holder.setGone(R.id.ll_carrier, true);
        } else holder.setGone(R.id.ll_carrier, false);
        holder.setText(R.id.tv_trans, model.getCarrierName());
        holder.setText(R.id.tv_start_time, model.getRequireTakeTime());
        holder.setText(R.id.tv_address_start, model.getRequireTakeAddr());
        holder.setText(R.id.tv_end_time, model.getRequireDeliveryTime());
        holder.setText(R.id.tv_address_end, model.getRequireDeliveryAddr());
        holder.setText(R.id.tv_start_phone, model.getTakeContactNameS());
        holder.setText(R.id.tv_end_phone, model.getSendContactNameS());
        holder.setText(R.id.tv_no_id, model.getConsignmentNos());
        holder.setText(R.id.tv_yunshu_type, model.getTakeTypeDesc());
        if (TextUtils.isEmpty(model.getTransExtraReq())) {
            holder.setGone(R.id.ll_extra, true);
        } else {
            holder.setGone(R.id.ll_extra, false);
            holder.setText(R.id.tv_extra, model.getTransExtraReq());
        }
        //蓝牙 按钮
        if (TextUtils.isEmpty(model.warehouseCode)) {
            // With no warehouse code the button is hidden; a listener is only attached in the
            // branch where it shows.
            holder.setGone(R.id.tv_go_bluetooth, true);
        } else {
            holder.setGone(R.id.tv_go_bluetooth, false);
            // The listener captures this row's model, so the lock list opens with the code and
            // name of the order bound now.
            holder.getView(R.id.tv_go_bluetooth).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LockListActivity.Companion.start(context, model.warehouseCode, model.warehouseName, false);
                }
            });
        }
        //装货里程
        holder.setText(R.id.tv_km, model.getMileageTotal() + "km");
        // goodNameLit collects at most the first two goods and goodName collects all of them; the
        // more link swaps the row between these two texts.
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_show_more = holder.getView(R.id.tv_show_more);

        StringBuilder goodNameLit = new StringBuilder();//最多显示2行
        StringBuilder goodName = new StringBuilder();//全部显示
        List<TransOrderModel.GoodsListBean> goodsList = model.getGoodsList();//商品信息
        // The more link appears only with more than two goods, because with two or fewer both
        // texts come out identical.
        if (goodsList != null && goodsList.size() > 2) {
            holder.setGone(R.id.rl_show_more, false);
        } else {
            holder.setGone(R.id.rl_show_more, true);
        }
        if (goodsList != null && goodsList.size() > 0) {
            // With two or fewer goods, every entry except the last ends with a newline in both
            // builders.
            if (goodsList.size() <= 2) {
                for (int i = 0; i < goodsList.size(); i++) {
                    TransOrderModel.GoodsListBean bean = goodsList.get(i);
                    if (i == goodsList.size() - 1) {
                        getStringBuilder(goodNameLit, bean, 1);
                        getStringBuilder(goodName, bean, 1);
                    } else {
                        getStringBuilder(goodNameLit, bean, 2);
                        getStringBuilder(goodName, bean, 2);
                    }
                }
            } else {
                // Example with goods A (count "2", unit box), B ("1.50", kg) and C (count and unit
                // null): the short text becomes "A 2box\nB 1.5kg" and the full text "A 2box\nB
                // 1.5kg\nC 0".
                for (int i = 0; i < goodsList.size(); i++) {
                    TransOrderModel.GoodsListBean bean = goodsList.get(i);
                    // In the short text the first entry ends with a newline and the second does
                    // not, so it never goes past two lines.
                    if (i < 2) {
                        if (i < 1) {
                            getStringBuilder(goodNameLit, bean, 2);
                        } else {
                            getStringBuilder(goodNameLit, bean, 1);
                        }
                    }
                    if (i == goodsList.size() - 1) {
                        getStringBuilder(goodName, bean, 1);
                    } else {
                        getStringBuilder(goodName, bean, 2);
                    }
                }
            }
        }
        // Right after this the shown text equals the short builder, so the row starts collapsed,
        // with the see-more label, the down arrow and the fade view visible.
        tv_name.setText(goodNameLit);
        if (tv_name.getText().toString().equals(goodNameLit.toString())) {
            tv_show_more.setText("查看更多");
            drawEnd(tv_show_more, R.mipmap.arrow_down_old);
            holder.setGone(R.id.view_see_more_back, false);
        } else {
            tv_show_more.setText("点击收起");
            drawEnd(tv_show_more, R.mipmap.arrow_up_old);
            holder.setGone(R.id.view_see_more_back, true);
        }
        tv_show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current text decides the direction. If it matches the short list, the row
                // expands to the full list, shows the collapse label and up arrow, and hides the
                // fade view; otherwise it goes back.
                if (tv_name.getText().toString().equals(goodNameLit.toString())) {
                    tv_name.setText(goodName);
                    tv_show_more.setText("点击收起");
                    drawEnd(tv_show_more, R.mipmap.arrow_up_old);
                    holder.setGone(R.id.view_see_more_back, true);
                } else {
                    tv_name.setText(goodNameLit);
                    tv_show_more.setText("查看更多");
                    drawEnd(tv_show_more, R.mipmap.arrow_down_old);
                    holder.setGone(R.id.view_see_more_back, false);
                }
            }
        });

        //已对接 待执行 可以填预计时间
        if ((model.getCurrentProcess() == 1 && model.getProcessStatus() == 0) && "1".equals(orderType)) {
            // The button shows only in mode "1" when currentProcess is 1 and processStatus is 0; a
            // tap opens the expected-time form directly, with no location check.
            holder.setGone(R.id.tv_go_main_order_timeout, false);
            holder.getView(R.id.tv_go_main_order_timeout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeNumberResult(false, model);
                }
            });
        } else {
            holder.setGone(R.id.tv_go_main_order_timeout, true);
        }
        // Pickup contact tap: the view is logged first with nodeSort 1. The call then goes through
        // the relay flow when useVcc is set, or straight to the pickup phone otherwise.
        holder.getView(R.id.tv_start_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordPhoneViewTime(model, 1);
                if (model.useVcc) {
                    callGetPhone(view, model, true);
                } else {
                    ((BaseActivity) context).callPhone((BaseActivity) context, model.getTakeContactPhone());
                }
            }
        });
        // Delivery contact tap, logged with nodeSort 3; the false argument makes callGetPhone and
        // callTargetPhone target the delivery phone.
        holder.getView(R.id.tv_end_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordPhoneViewTime(model, 3);
                if (model.useVcc) {
                    callGetPhone(view, model, false);
                } else {
                    ((BaseActivity) context).callPhone((BaseActivity) context, model.getSendContactPhone());
                }
            }
        });

        // 拣货状态
        try {
            // pickComplete is a nullable Boolean: null hides the line, true shows the ready
            // message, and false shows the not-done message with the expected time added when one
            // is given.
            if (model.pickComplete == null) {
                holder.setGone(R.id.tv_pickComplete_Time, true);
            } else {
                holder.setGone(R.id.tv_pickComplete_Time, false);
                // 拣货已完成
                if (model.pickComplete) {
                    holder.setText(R.id.tv_pickComplete_Time, "拣货已完成，请尽快前往装货！");
                } else {
                    // 拣货未完成
                    if (TextUtils.isEmpty(model.pickExpectedTime)) {
                        holder.setText(R.id.tv_pickComplete_Time, "拣货未完成");
                    } else {
                        holder.setText(R.id.tv_pickComplete_Time, "拣货未完成，预计完成时间：" + model.pickExpectedTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the near-location check. It returns quietly when there is no usable activity, and
     * when the order has no coordinates it skips locating and opens the expected-time form.
     */
    private void gotoLocation(TransOrderModel model) {
        try {
            if (context == null) {
                return;
            }
            if (!(context instanceof Activity)) {
                return;
            }
            if (TextUtils.isEmpty(model.latitude) || TextUtils.isEmpty(model.longitude)) {
                showCommit(false, model);
                return;
            }
            // The loading state shown here is cleared on location failure, on an exception in the
            // permission callback, and in each callback of checkLocation's request.
            showLoading(true);
            // The explanation popup shows before the system prompt and is dismissed once the
            // permission result arrives.
            PermissionPop pop = new PermissionPop();
            pop.showPermissionPopWindow((Activity) context, "获取定位权限使用说明", "获取定位信息,用于判断是否达到目的地");
            // RxPermissions needs a FragmentActivity, so here the context must be that subclass
            // and not just an Activity.
            RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe((Boolean b) -> {
                        try {
                            if (pop != null)
                                pop.dismiss();
                            //开启
                            if (b) {
                                // The listener is added before startLocation is called. Each
                                // outcome removes it by LocationKey, so a later fix does not run
                                // this flow again.
                                MapLocationForNative.getInstance().addOnLocationComplete(LocationKey, new OnLocationComplete() {
                                    @Override
                                    public void onLocationSuccess(LocationAddress locationBean) {
                                        //移除监听定位
                                        MapLocationForNative.getInstance().removeOnLocationComplete(LocationKey);
                                        // The current fix, turned into strings, is the start
                                        // point, and the order's stored coordinates are the end
                                        // point sent to checkLocation.
                                        LocationBean startLocation = new LocationBean();
                                        startLocation.latitude = String.valueOf(locationBean.latitude);
                                        startLocation.longitude = String.valueOf(locationBean.longitude);
                                        LocationBean endLocation = new LocationBean();
                                        endLocation.latitude = model.latitude;
                                        endLocation.longitude = model.longitude;
                                        checkLocation(startLocation, endLocation, model);
                                    }

                                    @Override
                                    public void onLocationFail(LocationAddress errorMsg) {
                                        showLoading(false);
                                        ToastUtil.show("定位失败");
                                        MapLocationForNative.getInstance().removeOnLocationComplete(LocationKey);
                                    }
                                });
                                MapLocationForNative.getInstance().startLocation(-1);
                            } else {
                                ToastUtil.show(context.getString(R.string.permission_tips_3));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 发生异常时隐藏加载指示器
                            showLoading(false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a contact view and forgets it: posts the sub-group id and the contact type (1 pickup, 3
     * delivery, as the callers pass them) and ignores the response. The call goes ahead whatever
     * this request returns.
     */
    private void recordPhoneViewTime(TransOrderModel model, int contactType) {
        HashMap<String, Object> hm = CommonParam.INSTANCE.getCommonParam();
        hm.put("subGroupUuid", model.getSubGroupUuid());
        hm.put("nodeSort", contactType);
        ViseHttp.POST(NetService.recordPhoneViewTime())
                .addHeaders(HeaderUtil.getGlobalHeader(hm))
                .setJson(HttpUtil.postJson(hm))
                .request(new Response<BaseModel<Object>>() {
                    @Override
                    public void onResponse(BaseModel<Object> model) {
                    }

                    @Override
                    public void onError(int i, String s) {
                        super.onError(i, s);
                    }

                    @Override
                    public void complete() {
                    }
                });
    }

    /**
     * First step of the relay call. It disables the tapped view for 1500 ms so repeated taps are
     * ignored, then fetches a number for the order and shows it in GetSourceTelDialog. That
     * dialog's callback passes the confirmed number to callTargetPhone, and isOne is carried
     * through to pick the target phone.
     */
    private void callGetPhone(View v, TransOrderModel modelTrans, boolean isOne) {
        try {
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        v.setEnabled(true);
                    } catch (Exception e) {

                    }
                }
            }, 1500);
        } catch (Exception e) {
        }

        // The progress dialog is dismissed in onResponse, onError and complete; dismissing a
        // dialog that is no longer showing does nothing, so the repeated calls do no harm.
        ProgressDialog mDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        mDialog.show();
        HashMap<String, Object> hm = CommonParam.INSTANCE.getCommonParam();
        hm.put("orderNo", modelTrans.getTransportDetailNo());
        ViseHttp.POST(NetService.getSourceTel())
                .addHeaders(HeaderUtil.getGlobalHeader(hm))
                .setJson(HttpUtil.postJson(hm))
                .request(new Response<BaseModel<String>>() {
                    @Override
                    public void onResponse(BaseModel<String> model) {
                        mDialog.dismiss();
                        // On failure the server message is shown as a toast and no number dialog
                        // opens.
                        if (model.isSuccess()) {
                            GetSourceTelDialog dialog = new GetSourceTelDialog((BaseActivity) context);
                            dialog.setUserPhoneNumber(model.getData());
                            dialog.setCallResult(new GetSourceTelDialog.CallResult() {
                                @Override
                                public void callResult(String userPhoneNumber) {
                                    callTargetPhone(modelTrans, userPhoneNumber, isOne);
                                }
                            });
                            dialog.show();
                        } else {
                            ToastUtil.show(model.getMsg());
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        super.onError(i, s);
                        mDialog.dismiss();
                    }

                    @Override
                    public void complete() {
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * Second step of the relay call: posts the order number, the chosen contact phone and the
     * driver's number, then dials the tel returned on success; a failure shows the server message
     * as a long toast.
     */
    private void callTargetPhone(TransOrderModel modelTrans, String localNumber, boolean isOne) {
        ProgressDialog mDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        mDialog.show();
        HashMap<String, Object> hm = CommonParam.INSTANCE.getCommonParam();
        hm.put("no", modelTrans.getTransportDetailNo());
        // isOne true targets the pickup contact and false the delivery contact, matching the two
        // row listeners.
        if (isOne) {
            hm.put("targetPhone", modelTrans.getTakeContactPhone());
        } else
            hm.put("targetPhone", modelTrans.getSendContactPhone());
        hm.put("userPhone", localNumber);
        ViseHttp.POST(NetService.getTel())
                .addHeaders(HeaderUtil.getGlobalHeader(hm))
                .setJson(HttpUtil.postJson(hm))
                .request(new Response<BaseModel<PhoneModel>>() {
                    @Override
                    public void onResponse(BaseModel<PhoneModel> model) {
                        mDialog.dismiss();
                        if (model.isSuccess()) {
                            ((BaseActivity) context).callPhone((BaseActivity) context, model.getData().tel);
                        } else {
                            ToastUtil.showLongToast(model.getMsg());
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        super.onError(i, s);
                        mDialog.dismiss();
                    }

                    @Override
                    public void complete() {
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * Passes isNear straight through; the location flow reaches the dialog through this method.
     */
    private void showCommit(boolean isNear, TransOrderModel model) {
        changeNumberResult(isNear, model);
    }

    /**
     * Builds a new GoToLocationDialog on every call and stores it in tipsDialog. isNear true shows
     * the arrival prompt (message type 2, confirm button); false shows the expected-time form
     * (type 1, submit button). Taps outside do not close it.
     */
    private void changeNumberResult(boolean isNear, TransOrderModel model) {
        tipsDialog = new GoToLocationDialog(context);
        tipsDialog.setCanceledOnTouchOutside(false);
        if (isNear) {
            tipsDialog.setMessage(
                    "如已到达提货点请及时前去打卡！", 2
            );
            tipsDialog.setConfigBtn("确认");
        } else {
            tipsDialog.setMessage(
                    "请登记预计提货时间！", 1
            );
            tipsDialog.setConfigBtn("提交");
        }
        tipsDialog.setConfirmClickListener(new OnConfirmListener() {
            @Override
            public void confirmListener(View view) {
                try {
                    // Arrival case: close the dialog and notify the owner through itemClick with
                    // position -1 rather than a row index.
                    if (isNear) {
                        tipsDialog.dismiss();
                        if (itemClick != null) {
                            itemClick.click(-1, model);
                        }
                        return;
                    }
                    // Time case: both dates and a category are required; any missing value shows
                    // the same toast and leaves the dialog open so the driver can fill it in.
                    String happenTime = tipsDialog.getSelectDateStr();
                    if (TextUtils.isEmpty(happenTime)) {
                        ToastUtil.show("提货要求时间/卸货要求时间/原因分类，必填");
                        return;
                    }
                    String estimatedTime = tipsDialog.getSelectDateStr2();
                    if (TextUtils.isEmpty(estimatedTime)) {
                        ToastUtil.show("提货要求时间/卸货要求时间/原因分类，必填");
                        return;
                    }
                    CategoryCode code = tipsDialog.getLastCategoryCodeItem();
                    if (code == null) {
                        ToastUtil.show("提货要求时间/卸货要求时间/原因分类，必填");
                        return;
                    }
                    commitTimeInfo(happenTime, estimatedTime, code, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tipsDialog.show();
    }

    /**
     * Posts the picking-time feedback: the order's head id, fixed timeType 1 and source 2, the
     * first date as happenTime, the second as estimatedSendTime, and the chosen category. The time
     * dialog closes only on success, so after a failure the driver can submit again from it.
     */
    private void commitTimeInfo(String happenTime, String estimatedTime, CategoryCode code, TransOrderModel model) {
        ProgressDialog mDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        mDialog.setMessage("提交中");
        mDialog.show();
        HashMap<String, Object> hm = CommonParam.INSTANCE.getCommonParam();
        // The head id and happenTime go into the map as strings through String.valueOf.
        hm.put("transportHeadUuid", String.valueOf(model.getTransportHeadUuid()));
        hm.put("timeType", 1);
        hm.put("source", 2);
        hm.put("happenTime", String.valueOf(happenTime));
        if (!TextUtils.isEmpty(estimatedTime))
            hm.put("estimatedSendTime", estimatedTime);
        if (code != null) {
            hm.put("categoryCode", code.categoryCode);
            hm.put("categoryName", code.categoryName);
        }
        ViseHttp.POST(NetService.pickingTimeFeedback())
                .addHeaders(HeaderUtil.getGlobalHeader(hm))
                .setJson(HttpUtil.postJson(hm))
                .request(new Response<BaseModel<Boolean>>() {
                    @Override
                    public void onResponse(BaseModel<Boolean> model) {
                        try {
                            mDialog.dismiss();
                            if (model.isSuccess()) {
                                ToastUtil.show("提交成功");
                                // tipsDialog is checked for null and for showing because by the
                                // time the response arrives it may already be closed or replaced
                                // by a newer dialog.
                                if (tipsDialog != null && tipsDialog.isShowing()) {
                                    tipsDialog.dismiss();
                                }
                            } else {
                                ToastUtil.show(model.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        super.onError(i, s);
                        mDialog.dismiss();
                    }

                    @Override
                    public void complete() {
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * Switches the owner's StateView between loading and content.
     */
    public void showLoading(boolean isShow) {
        if (mStateView != null) {
            if (isShow) {
                mStateView.showLoading();
            } else mStateView.showContent();
        }
    }

    /**
     * Sends the current position as start and the order position as end. The server's Boolean data
     * decides whether showCommit opens the arrival prompt (true) or the expected-time form
     * (false).
     */
    private void checkLocation(LocationBean locationLat, LocationBean startRailLocation, TransOrderModel transOrderModel) {
        HashMap<String, Object> hm = CommonParam.INSTANCE.getCommonParam();
        hm.put("start", locationLat);
        hm.put("end", startRailLocation);
        ViseHttp.POST(NetService.checkLocation())
                .addHeaders(HeaderUtil.getGlobalHeader(hm))
                .setJson(HttpUtil.postJson(hm))
                .request(new Response<BaseModel<Boolean>>() {
                    @Override
                    public void onResponse(BaseModel<Boolean> model) {
                        // The dialog opens before loading is hidden; onError and complete also
                        // hide it, so every callback of this request ends with content shown.
                        showCommit(model.getData(), transOrderModel);
                        showLoading(false);
                    }

                    @Override
                    public void onError(int i, String s) {
                        super.onError(i, s);
                        showLoading(false);
                    }

                    @Override
                    public void complete() {
                        showLoading(false);
                    }
                });
    }

    /**
     * Maps processStatus to a chip style: 30 gets the red background, 20 the green one, and every
     * other value the same blue style as mode "1".
     */
    private void setStatusStyle(BaseViewHolder holder, int processStatus) {
        if (processStatus == 30) {
            holder.setBackgroundResource(R.id.tv_status, R.drawable.order_status_50_back);
            holder.setTextColor(R.id.tv_status, Color.parseColor("#FF6057"));
        } else if (processStatus == 20) {
            holder.setBackgroundResource(R.id.tv_status, R.drawable.order_status_20_back);
            holder.setTextColor(R.id.tv_status, Color.parseColor("#4BC651"));
        } else {
            holder.setBackgroundResource(R.id.tv_status, R.drawable.order_status_1_back);
            holder.setTextColor(R.id.tv_status, Color.parseColor("#367EF5"));
        }
    }

    /**
     * Appends "name count+unit" to the given builder and returns that same builder. Type 1 adds no
     * line break; any other type ends the entry with a newline. A null unit becomes empty, so a
     * count of "3" with no unit gives "name 3".
     */
    private StringBuilder getStringBuilder(StringBuilder goodNameLit, TransOrderModel.GoodsListBean bean, int type) {
        String unitName = bean.getUnitName();
        if (unitName == null) {
            unitName = "";
        }
        if (type == 1) {
            goodNameLit.append(bean.getGoodsName());
            goodNameLit.append(" ");
            goodNameLit.append(getValueDouble(bean.getShippingCount())).append(unitName);
        } else {
            goodNameLit.append(bean.getGoodsName());
            goodNameLit.append(" ");
            goodNameLit.append(getValueDouble(bean.getShippingCount())).append(unitName);
            goodNameLit.append("\n");
        }
        return goodNameLit;
    }

    /**
     * Formats a count without trailing zeros: "2.500" gives "2.5" and "10.00" gives "10", because
     * toPlainString avoids the "1E+1" form that stripTrailingZeros produces; null gives "0". Any
     * other value must be a decimal string, or the BigDecimal constructor throws
     * NumberFormatException.
     */
    private String getValueDouble(String value) {
        if (value == null) {
            return "0";
        }
        BigDecimal bd = new BigDecimal(value);
        return bd.stripTrailingZeros().toPlainString();  // 去掉尾随的零
    }

    /**
     * Puts the given arrow icon at the end of the more label.
     */
    private void drawEnd(TextView textView, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
        // first or the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //绘制范围
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Alias of setOrderType.
     */
    public void setType(String type) {
        this.orderType = type;
    }

    /**
     * Lets the owner react when the driver confirms arrival at the pickup point.
     */
    public interface ItemClick {
        void click(int position, TransOrderModel model);
    }
}
