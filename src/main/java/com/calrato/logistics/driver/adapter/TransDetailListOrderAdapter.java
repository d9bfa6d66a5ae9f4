/*
 * Binds transport-order rows for a RecyclerView. Each row shows the detail number, a
 * process-status badge, the pickup and delivery times and addresses, and a goods summary. The
 * caller must call setType before rows bind, because convert reads type; the value "pending" hides
 * the badge. getStringBuilder builds the goods lines twice: a short text of at most two lines and
 * a full text of every item, with quantities normalised by getValueDouble. A click listener on
 * each row's see-more label swaps the name view between the two texts and updates the label, the
 * arrow (via drawEnd) and the backdrop.
 */
package com.calrato.logistics.driver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.model.TransOrderModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.math.BigDecimal;
import java.util.List;

public class TransDetailListOrderAdapter extends BaseQuickAdapter<TransOrderModel, BaseViewHolder> {
    /**
     * Used only by drawEnd to load the arrow drawables.
     */
    Context context;
    /**
     * Set through setType and read by convert on every bind, so it must be non-null before the
     * first row binds.
     */
    private String type;

    public TransDetailListOrderAdapter(Context context) {
        // Every row inflates this one item layout; convert hides the views this list does not use.
        super(R.layout.item_new_transport_order);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TransOrderModel item) {
        helper.setText(R.id.tv_order_number, item.getTransportDetailNo());
        // Pending lists hide the status badge; any other type shows the text from getProcessName,
        // which is empty for codes it does not map.
        if (type.equals("pending")) {
            helper.setGone(R.id.tv_status, true);
        } else {
            helper.setGone(R.id.tv_status, false);
            helper.setText(R.id.tv_status, getProcessName(item.getProcessStatus()));
        }
        // The style is chosen even when the badge is hidden: 50 and 20 each get their own
        // background and text color, and every other code, such as 10, 30 or 40, shares the third
        // style.
        if (item.getProcessStatus() == 50) {
            helper.setBackgroundResource(R.id.tv_status, R.drawable.order_status_50_back);
            helper.setTextColor(R.id.tv_status, Color.parseColor("#FF6057"));
        } else if (item.getProcessStatus() == 20) {
            helper.setBackgroundResource(R.id.tv_status, R.drawable.order_status_20_back);
            helper.setTextColor(R.id.tv_status, Color.parseColor("#4BC651"));
        } else {
            helper.setBackgroundResource(R.id.tv_status, R.drawable.order_status_1_back);
            helper.setTextColor(R.id.tv_status, Color.parseColor("#367EF5"));
        }

        // The carrier, transport and main-order views are hidden on every bind, so a recycled row
        // never shows them.
        helper.setGone(R.id.ll_carrier, true);
        helper.setGone(R.id.tv_trans, true);

        helper.setText(R.id.tv_start_time, item.getRequireTakeTime());  //取货时间
        helper.setText(R.id.tv_address_start, item.getRequireTakeAddr());  //取货地址
        helper.setText(R.id.tv_end_time, item.getRequireDeliveryTime());  //卸货时间
        helper.setText(R.id.tv_address_end, item.getRequireDeliveryAddr());  //卸货地址

        helper.setGone(R.id.tv_go_main_order, true);
        //隐藏配贷清单展开
        helper.setGone(R.id.rl_show_more, true);
        //隐藏卸货点距离
        helper.setGone(R.id.tv_km, true);

        StringBuilder goodNameBuildLit = new StringBuilder();
        StringBuilder goodNameBuild = new StringBuilder();

        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_show_more = helper.getView(R.id.tv_show_more);

        List<TransOrderModel.GoodsListBean> goodsList = item.getGoodsList();

        // The expander appears only with three or more goods, since up to two already fit in the
        // short text.
        if (goodsList != null && goodsList.size() > 2) {
            helper.setGone(R.id.rl_show_more, false);
        } else {
            helper.setGone(R.id.rl_show_more, true);
        }


        if (goodsList != null && goodsList.size() > 0) {

            // With one or two goods, both builders get the same lines, and each line ends in a
            // newline except the last; goods A (count "2.0", unit kg) and B ("1", kg) give "A
            // 2kg\nB 1kg" in both.
            if (goodsList.size() <= 2) {
                for (int i = 0; i < goodsList.size(); i++) {
                    TransOrderModel.GoodsListBean goodsListBean = goodsList.get(i);
                    if (i == goodsList.size() - 1) {
                        getStringBuilder(goodNameBuildLit, goodsListBean, 1);
                        getStringBuilder(goodNameBuild, goodsListBean, 1);

                    } else {
                        getStringBuilder(goodNameBuildLit, goodsListBean, 2);
                        getStringBuilder(goodNameBuild, goodsListBean, 2);
                    }
                }
            } else {
                // With more than two goods, the short text takes only the first two, the second
                // without a trailing newline, while the full text takes all of them; for A, B, C
                // the short text is "A…\nB…" and the full text adds "\nC…".
                for (int i = 0; i < goodsList.size(); i++) {
                    TransOrderModel.GoodsListBean goodsListBean = goodsList.get(i);
                    if (i < 2) {
                        if (i < 1) {
                            getStringBuilder(goodNameBuildLit, goodsListBean, 2);
                        } else {
                            getStringBuilder(goodNameBuildLit, goodsListBean, 1);
                        }
                    }
                    if (i == goodsList.size() - 1) {
                        getStringBuilder(goodNameBuild, goodsListBean, 1);
                    } else {
                        getStringBuilder(goodNameBuild, goodsListBean, 2);
                    }

                }
            }

        }
        // Binding always starts from the short text; the comparison below then sets the label,
        // arrow and backdrop for whichever text is shown.
        tv_name.setText(goodNameBuildLit);
        if (tv_name.getText().toString().equals(goodNameBuildLit.toString())) {
            tv_show_more.setText("查看更多");
            drawEnd(tv_show_more, R.mipmap.arrow_down_old);
            helper.setGone(R.id.view_see_more_back, false);

        } else {
            tv_show_more.setText("点击收起");
            drawEnd(tv_show_more, R.mipmap.arrow_up_old);
            helper.setGone(R.id.view_see_more_back, true);

        }

        // A new listener is attached on each bind and captures this row's builders, so a recycled
        // view toggles the current item's goods rather than a previous item's.
        tv_show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // If the short text is showing, the row expands to the full text with the up arrow
                // and hides the backdrop; otherwise it collapses back to the short text.
                if (tv_name.getText().toString().equals(goodNameBuildLit.toString())) {
                    tv_name.setText(goodNameBuild);
                    tv_show_more.setText("点击收起");
                    drawEnd(tv_show_more, R.mipmap.arrow_up_old);
                    helper.setGone(R.id.view_see_more_back, true);

                } else {
                    tv_name.setText(goodNameBuildLit);
                    tv_show_more.setText("查看更多");
                    drawEnd(tv_show_more, R.mipmap.arrow_down_old);
                    helper.setGone(R.id.view_see_more_back, false);

                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    /**
     * Appends "name quantityunit" to the given builder and returns the same builder. Type 1 is for
     * the last line and adds no newline; any other type ends the line with a newline. A null unit
     * becomes empty, so "null" is never appended for it.
     */
    private StringBuilder getStringBuilder(StringBuilder goodNameBuildLit, TransOrderModel.GoodsListBean goodsListBean, int type) {
        String unitName = goodsListBean.getUnitName();

        if (unitName == null) {
            unitName = "";
        }

        if (type == 1) {
            goodNameBuildLit.append(goodsListBean.getGoodsName()).append(" ").append(getValueDouble(goodsListBean.getShippingCount())).append(unitName);
        } else {
            goodNameBuildLit.append(goodsListBean.getGoodsName()).append(" ").append(getValueDouble(goodsListBean.getShippingCount())).append(unitName).append("\n");

        }
        return goodNameBuildLit;
    }

    /**
     * Normalises a quantity string. Null gives "0"; otherwise trailing zeros are stripped and
     * plain notation is kept, so "12.500" becomes "12.5" and "100.00" becomes "100" rather than
     * "1E+2". A non-numeric string makes the BigDecimal constructor throw NumberFormatException.
     */
    private String getValueDouble(String value) {
        if (value == null) {
            return "0";
        }
        return new BigDecimal(value).stripTrailingZeros().toPlainString();
    }

    public void setType(String type) {
        this.type = type;
    }

    private void drawEnd(TextView tv_show_more, int drawableEnd) {
        Drawable rightDrawable = ContextCompat.getDrawable(context, drawableEnd);
        //这一步必须要做,否则不会显示.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        // setCompoundDrawables uses the drawable's current bounds, unlike the WithIntrinsicBounds
        // variant, which is why the bounds are set to the minimum size first.
        tv_show_more.setCompoundDrawables(null, null, rightDrawable, null);
    }

    /**
     * 订单状态
     */
    private String getOrderStatusName(int status) {
        String statusStr = "";
        // Maps order codes 1 to 3 to their names; any other code yields an empty string.
        switch (status) {
            case 1:
                statusStr = "待完工";
                break;
            case 2:
                statusStr = "已完工";
                break;
            case 3:
                statusStr = "已作废";
                break;
        }
        return statusStr;
    }

    private String getProcessName(int status) {
        String statusStr = "";
        // Maps process codes 10 to 50, in steps of ten, to badge text; any other code, including
        // zero, gives an empty string.
        switch (status) {
            case 10:
                statusStr = "已接单";
                break;
            case 20:
                statusStr = "执行中";
                break;
            case 30:
                statusStr = "已签收";
                break;
            case 40:
                statusStr = "异常签收";
                break;
            case 50:
                statusStr = "已作废";
                break;
        }
        return statusStr;
    }
}
