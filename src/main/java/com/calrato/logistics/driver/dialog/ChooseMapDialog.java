/*
 * Bottom dialog for choosing a map app: four text views are found in initView and each one, when
 * tapped, sends the shared OnItemClickListener its own index and then closes the dialog.
 */
package com.calrato.logistics.driver.dialog;

import android.content.Context;
import android.widget.TextView;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.myinterface.OnItemClickListener;

//选择地图
public class ChooseMapDialog extends BottomBaseDialog {


    /**
     * Read at tap time, so it can be set with viewClick at any point after construction.
     */
    OnItemClickListener onItemClickListener;

    private TextView tv_gaode_map,
            tv_baidu_map, tv_tencent_map,
            tv_cancel;

    public ChooseMapDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // With back-key and outside-touch cancel both off, the dialog closes only through its own
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tv_gaode_map = findViewById(R.id.tv_gaode_map);
        tv_baidu_map = findViewById(R.id.tv_baidu_map);
        tv_tencent_map = findViewById(R.id.tv_tencent_map);
        tv_cancel = findViewById(R.id.tv_cancel);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Indexes run 0 to 3 in the order of the four views, with 3 for cancel. The dialog only
        // closes when a listener is set; without one, a tap does nothing and the dialog stays
        // open.
        tv_gaode_map.setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(tv_gaode_map, 0);
                dismiss();
            }
        });
        tv_baidu_map.setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(tv_baidu_map, 1);
                dismiss();
            }
        });
        tv_tencent_map.setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(tv_tencent_map, 2);
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(view -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(tv_cancel, 3);
                dismiss();
            }
        });
    }

    /**
     * 点击事件监听
     *
     * @param onItemClickListener
     */
    public void viewClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getLayout() {
        return R.layout.choose_map_dialog;
    }

}
