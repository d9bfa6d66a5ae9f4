/*
 * List dialog that shows a set of strings in a vertical RecyclerView and, when a row is tapped,
 * forwards that row's view and position to one listener, then closes.
 */
package com.calrato.logistics.driver.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.adapter.SelectListDialogAdapter;
import com.calrato.logistics.driver.myinterface.OnItemClickListener;

import java.util.List;

public class WebViewImgDialog extends BaseDialog {

    private SelectListDialogAdapter mAdapter;
    private OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;

    public WebViewImgDialog(Context context) {
        super(context);
    }

    public WebViewImgDialog(Context context, int bottomGravity) {
        super(context, bottomGravity);
    }

    /**
     * 设置数据
     *
     * @param data 数据
     */
    public void setData(List<String> data) {

        // Each call builds a new adapter, so a later call replaces the earlier list rather than
        // adding to it.
        mAdapter = new SelectListDialogAdapter(mContext);
        mAdapter.addAll(data);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);

        // The adapter uses a listener type from another package; this bridge passes the call on to
        // the dialog's own listener type.
        mAdapter.setOnItemClickListener(new com.calrato.wps.application.myinterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The dialog closes only if a listener is set; otherwise the tap has no effect.
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(view, postion);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // Runs inside the base constructor, so recyclerView is ready before setData can be called.
        recyclerView = mView.findViewById(R.id.recyclerView);
    }


    /**
     * 点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getLayout() {
        return R.layout.selector_list_dialog_tips;
    }

}
