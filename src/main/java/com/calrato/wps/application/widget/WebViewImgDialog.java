/*
 * Shows a vertical list of SelectBean items in a dialog, hands the tapped item to a dialog-level
 * listener and then closes. initView finds the RecyclerView in the inflated layout, and setData
 * needs that view to attach a new adapter. Every addData overload works on mAdapter, so it must
 * come after setData.
 */
package com.calrato.wps.application.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.R;
import com.calrato.wps.application.adapter.SelectListDialogAdapter;
import com.calrato.wps.application.entity.SelectBean;
import com.calrato.wps.application.myinterface.OnItemClickListener;

import java.util.List;

public class WebViewImgDialog  extends BaseDialog {
    public SelectListDialogAdapter mAdapter;
    private RecyclerView recyclerView;

    public WebViewImgDialog(Context context, int gravityType) {
        super(context, gravityType);
    }


    /**
     * Each call builds a fresh adapter holding only the given list, so rows from an earlier
     * setData or addData are dropped.
     */
    public void setData(List<SelectBean> list) {

        mAdapter = new SelectListDialogAdapter(context);

        mAdapter.addAll(list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With no dialog listener set, a tap does nothing and the dialog stays open;
                // dismiss runs only after a delivered callback.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position, mAdapter.getDataList().get(position));
                    dismiss();
                }
            }
        });
    }

    public void addData(List<SelectBean> list) {

        mAdapter.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Inserts into the adapter's own list, shifting later items down; notifyDataSetChanged then
     * redraws every row rather than just the new one.
     */
    public void addData(int position, SelectBean bean) {
        mAdapter.getDataList().add(position, bean);;
        mAdapter.notifyDataSetChanged();
    }

    public void addData(SelectBean bean) {

        mAdapter.getDataList().add(bean);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    int getLayout() {
        return R.layout.ca_selector_list_dialog_tips;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = mView.findViewById(R.id.recyclerView);
    }

    /**
     * Null until setOnDialogItemClickListener is called, which makes item taps no-ops.
     */
    private OnDialogItemClickListener onItemClickListener;

    public interface OnDialogItemClickListener {
        void onItemClick(View view, int position, SelectBean list);
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }
}
