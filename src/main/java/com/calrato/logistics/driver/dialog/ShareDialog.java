/*
 * Dialog with two share targets, each sending its tap to its own listener; the dialog stays open
 * after a tap.
 */
package com.calrato.logistics.driver.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.myinterface.OnItemClickListener;

public class ShareDialog extends BaseDialog {

    /**
     * Listener for the friend-share row, set through setWeixinClick.
     */
    OnItemClickListener weixinClickListener;//点击回调
    /**
     * Listener for the moments-share row, set through setWeWorkClick.
     */
    OnItemClickListener weWorkClickListener;//点击回调

    private LinearLayout ll_weixin_share;
    private LinearLayout ll_weixin_circle_share;

    /**
     * Pass -1 to show the dialog as a full-width sheet at the bottom; any other value centres it.
     */
    public ShareDialog(Context context, int bottomGravity) {
        super(context, bottomGravity);
    }

    @Override
    public void initView() {
        super.initView();

        ll_weixin_share = findViewById(R.id.ll_weixin_share);
        ll_weixin_circle_share = findViewById(R.id.ll_weixin_circle_share);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Both rows report position 0, so callers tell them apart by which listener fires or by
        // the view passed in. Neither handler calls dismiss.
        ll_weixin_share.setOnClickListener(view -> {
            if (null != weixinClickListener) {
                weixinClickListener.onItemClick(ll_weixin_share, 0);
            }
        });
        ll_weixin_circle_share.setOnClickListener(view -> {
            if (null != weWorkClickListener) {
                weWorkClickListener.onItemClick(ll_weixin_circle_share, 0);
            }
        });
    }

    /**
     * 微信好友点击事件
     *
     * @param onItemClickListener
     */
    public void setWeixinClick(OnItemClickListener onItemClickListener) {
        this.weixinClickListener = onItemClickListener;
    }

    /**
     * 微信朋友圈点击事件
     *
     * @param onItemClickListener
     */
    public void setWeWorkClick(OnItemClickListener onItemClickListener) {
        this.weWorkClickListener = onItemClickListener;
    }

    @Override
    int getLayout() {
        return R.layout.dialog_share;
    }
}
