/*
 * Shows one Bluetooth lock record in a list row. The constructor looks up the child views once,
 * and showInfo fills them from a BluetoothLockBean. It also makes the time and operation rows
 * visible, sets a 12dp bottom margin on the row root and colors the battery text by the
 * low-battery flag. Any exception during binding is caught and printed, which can leave a row
 * partly filled instead of crashing the list.
 */
package com.talvelor.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.R;
import com.calrato.wps.application.watermark.local.viewholder.BaseWaterMarkViewHolder;
import com.talvelor.bean.BluetoothLockBean;
import com.luck.picture.lib.utils.DensityUtil;

public class LockListViewHolder extends BaseWaterMarkViewHolder {

    public TextView tv_dialog_messagetitle;
    public TextView tv_address;
    public TextView tv_power;
    public TextView tv_status;
    public TextView tv_warehouse;
    public TextView tv_timestr;
    public TextView tv_lock_close;
    public TextView tv_lock_open;
    public LinearLayout ll_time;
    public LinearLayout ll_operate;
    public ConstraintLayout rootviewdialog;
    /**
     * The views are looked up once per holder, so later binds only set values.
     */
    public LockListViewHolder(View itemView) {
        super(itemView);
        tv_dialog_messagetitle = itemView.findViewById(R.id.tv_dialog_messagetitle);
        tv_address = itemView.findViewById(R.id.tv_address);
        tv_power = itemView.findViewById(R.id.tv_power);
        tv_status = itemView.findViewById(R.id.tv_status);
        tv_warehouse = itemView.findViewById(R.id.tv_warehouse);
        tv_timestr = itemView.findViewById(R.id.tv_timestr);
        ll_time = itemView.findViewById(R.id.ll_time);
        ll_operate = itemView.findViewById(R.id.ll_operate);
        rootviewdialog = itemView.findViewById(R.id.rootviewdialog);
        tv_lock_close = itemView.findViewById(R.id.tv_lock_close);
        tv_lock_open = itemView.findViewById(R.id.tv_lock_open);
    }

    public void showInfo(BluetoothLockBean lockDetailsBean) {
        try {
            tv_dialog_messagetitle.setText(lockDetailsBean.deviceNo);
            tv_address.setText(lockDetailsBean.getMac());
            tv_power.setText(lockDetailsBean.getBatteryLevelStr());
            tv_status.setText(lockDetailsBean.getStatusStr());
            tv_warehouse.setText(lockDetailsBean.warehouseName);
            tv_timestr.setText(lockDetailsBean.lastConnectTime);
            // Set on every bind, so a reused holder always shows both rows.
            ll_time.setVisibility(View.VISIBLE);
            ll_operate.setVisibility(View.VISIBLE);
            // The cast works only when rootviewdialog is the item view that RecyclerView lays out;
            // otherwise it throws ClassCastException, which the catch below absorbs.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootviewdialog.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dip2px(rootviewdialog.getContext(),12);

            // Both branches set a color, so a reused row never keeps the low-battery color from an
            // earlier item.
            if(lockDetailsBean.isLow()){
                tv_power.setTextColor(tv_power.getContext().getResources().getColor(R.color.colorDF4831));
            }else{
                tv_power.setTextColor(tv_power.getContext().getResources().getColor(R.color.color333333));
            }

        } catch (Exception e) {
            // Exceptions are only printed, so any views set before the failure keep their new
            // values and the rest keep their old ones.
            e.printStackTrace();
        }
    }
}
