/*
 * Shows pending transport orders, each row with order, carrier, dispatcher, vehicle and route
 * details plus a live countdown to the order's over time. Each row keeps its CountDownTimer in the
 * tag of timeTv: binding cancels the old timer and starts a new one, detaching cancels it, and
 * re-attaching rebinds the row to restart it. When a countdown ends, or is already over at bind,
 * the order is removed from the list and all rows are redrawn. Taps go to two caller-set
 * listeners.
 */
package com.calrato.logistics.driver.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.model.PendingTransportOrderModel;
import com.calrato.logistics.driver.utils.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class PendingOrderAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list itself, so orders removed on expiry also disappear from the caller's
     * list. It is null until setDatalist is called, and until then the item count is zero.
     */
    private List<PendingTransportOrderModel> mDataList;
    private Context mContext;
    private LayoutInflater inflater;
    public OnItemClickListener itemClickListener;
    public ItemViewClickListener itemViewClickListener;

    public PendingOrderAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_pending_order, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                int pos = holder.getAdapterPosition();
                // A null tag means the timer was cancelled on detach or never started, so an
                // attached row with a valid position is bound again to restart counting. For an
                // expired order this rebind only posts another removal, which finds nothing and
                // does not notify.
                if (holder.timeTv.getTag() == null && pos != RecyclerView.NO_POSITION) {
                    onBindViewHolder(holder, pos);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cancelling stops ticks into a row that is off screen, and clearing the tag marks
                // the row for restart on attach.
                CountDownTimer timer = (CountDownTimer) holder.timeTv.getTag();
                if (timer != null) {
                    timer.cancel();
                    holder.timeTv.setTag(null);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final PendingTransportOrderModel model = mDataList.get(position);
            viewHolder.tv_order_no.setText(model.getTransportNo());
            viewHolder.tv_chenyun_name.setText(model.getCarrierName());
            viewHolder.tv_paidan_name.setText(model.getDispatcherName() + " " + model.getDispatcherPhone());
            viewHolder.img_location.setText(model.getMileageTotal() + "km");
            viewHolder.tv_car_info.setText(model.getCarPlateNo() + "\n" + model.getCarName());


            // Only the first and last addresses are shown, and a single address clears the second
            // line. A null or empty list leaves both texts as the recycled row had them.
            List<String> addressList = model.getAddressList();
            if (addressList != null && addressList.size() > 0) {
                if (addressList.size() > 1) {
                    viewHolder.tv_address_1.setText(addressList.get(0));
                    viewHolder.tv_address_2.setText(addressList.get(addressList.size() - 1));
                } else if (addressList.size() == 1) {
                    viewHolder.tv_address_1.setText(addressList.get(0));
                    viewHolder.tv_address_2.setText("");
                }

            }


            //取出复用的 ViewHolder 上已有的倒计时并取消
            CountDownTimer countDownTimer = (CountDownTimer) viewHolder.timeTv.getTag();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            final ViewHolder finalViewHolder1 = viewHolder;
            long overTime = DateUtils.dataOne(model.getOverTime());

            long diff = overTime - System.currentTimeMillis();
            // If the deadline has already passed, no timer starts; the row shows 00:00:00 and the
            // order is removed.
            if (diff > 0) {
                // The timer runs two seconds beyond the deadline with one-second ticks, so
                // onFinish, and the removal, come about two seconds after the over time.
                countDownTimer = new CountDownTimer(diff + 2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //将此时的毫秒数转化成时分秒显示
                        long seconds = millisUntilFinished / 1000;
                        // A final tick under one second gives 0 and is skipped, so the display
                        // keeps its previous value.
                        if (seconds > 0) {
                            setTimeShow(seconds, finalViewHolder1);
                        }
                    }
                    @Override
                    public void onFinish() {
                        //计时结束
                        try {
                            // Removes the order this row was bound with, then
                            // redraws the whole list. Any exception is ignored.
                            mDataList.remove(model);
                            notifyDataSetChanged();
                        }catch (Exception ex){}

                    }
                }.start();

                //由于adapter在RecycleView中会被复用重新设置值 所以保存创建好的CountDownTimer
                viewHolder.timeTv.setTag(countDownTimer);
            } else {
                setTimeShow(1, viewHolder);
                // The removal is posted to run after this bind, because RecyclerView throws if
                // notified while it is computing a layout. The boolean from remove keeps a second
                // post from notifying again.
                viewHolder.itemView.post(() -> {
                    if (mDataList != null && mDataList.remove(model)) {
                        notifyDataSetChanged();
                    }
                });
            }


            // Button taps report the position captured at this bind along with a type code: 2
            // refuse, 3 accept, 4 route map (also sent by the mileage label), and 5 dispatcher.
            viewHolder.tv_refuse.setOnClickListener(v -> {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(position, 2);
                }
            });


            viewHolder.tv_accept_order.setOnClickListener(v -> {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(position, 3);
                }
            });

            viewHolder.tv_line_map.setOnClickListener(v -> {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(position, 4);
                }
            });


            viewHolder.img_location.setOnClickListener(v -> {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(position, 4);
                }
            });

            viewHolder.tv_paidan_name.setOnClickListener(v -> {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(position, 5);
                }
            });

            // A tap elsewhere on the row passes the bound model and position to itemClickListener,
            // if it is set.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(model, position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }


    /**
     * Formats a count of seconds as two-digit hours, minutes and seconds after taking off one
     * second. Hours are total hours and are never wrapped at 24. Callers pass only values of one
     * or more.
     */
    private void setTimeShow(long diffTime, ViewHolder finalViewHolder) {

        int day=0,hour=0,mine=0,second=0;
        long temp = diffTime / 3600;
        hour = (int) temp;
        mine = (int) (diffTime / 60 % 60);
        second = (int) (diffTime % 60);


        long temp1 = temp / 24;
        day = (int) temp1;

        // Borrow step: 3661 gives 1, 1, 1 and becomes 01:01:00; 120 gives minute 2, second 0 and
        // becomes 00:01:59; 3600 drives the minute below zero, so the hour falls to 0 and the
        // result is 00:59:59.
        if (second-1<0){
            mine=mine-1;
            if (mine < 0) {
                hour = hour - 1;
                mine = 59;
                second = 59;
            }else {
                second=59;
            }
        }else {
            second = second - 1;
        }

        // Values under ten get a leading zero, and larger hours print all their digits, so 90000
        // seconds shows 24:59:59.
        String hourStr = hour<10?"0"+hour:""+hour;
        String mineStr = mine<10?"0"+mine:""+mine;
        String secondStr = second<10?"0"+second:""+second;

        finalViewHolder.tv_pending_hours.setText(hourStr);
        finalViewHolder.tv_pending_minutes.setText(mineStr);
        finalViewHolder.tv_pending_seconds.setText(secondStr);

    }


    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Holds the row's views. timeTv gets no text in this code and carries the row's CountDownTimer
     * in its tag.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_order_no, tv_chenyun_name, tv_car_info, tv_address_1, tv_address_2, tv_pending_hours,tv_pending_minutes,tv_pending_seconds, tv_paidan_name;
        private TextView tv_refuse, tv_accept_order, tv_line_map, img_location;
        private TextView timeTv;
        private CountDownTimer countDownTimer;

        private ViewHolder(View itemView) {
            super(itemView);
            init(itemView);
        }

        private void init(View viewItem) {
            tv_order_no = viewItem.findViewById(R.id.tv_order_no);
            tv_chenyun_name = viewItem.findViewById(R.id.tv_chenyun_name);
            tv_paidan_name = viewItem.findViewById(R.id.tv_paidan_name);
            tv_car_info = viewItem.findViewById(R.id.tv_car_info);
            tv_address_1 = viewItem.findViewById(R.id.tv_address_1);
            tv_address_2 = viewItem.findViewById(R.id.tv_address_2);
            timeTv = viewItem.findViewById(R.id.tv_time_down);
            tv_refuse = viewItem.findViewById(R.id.tv_refuse);
            tv_accept_order = viewItem.findViewById(R.id.tv_accept_order);
            tv_line_map = viewItem.findViewById(R.id.tv_line_map);
            img_location = viewItem.findViewById(R.id.img_location);

            tv_pending_hours=viewItem.findViewById(R.id.tv_pending_hours);
            tv_pending_minutes=viewItem.findViewById(R.id.tv_pending_minutes);
            tv_pending_seconds=viewItem.findViewById(R.id.tv_pending_seconds);

        }
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemViewClickListener(ItemViewClickListener itemViewClickListener) {
        this.itemViewClickListener = itemViewClickListener;
    }


    /**
     * Replaces the list reference and redraws every row, so each visible row cancels its timer and
     * starts a new one on rebind.
     */
    public void setDatalist(List<PendingTransportOrderModel> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(PendingTransportOrderModel model, int position);
    }

    /**
     * type is one of the codes set in onBindViewHolder: 2, 3, 4 or 5.
     */
    public interface ItemViewClickListener {
        void onItemViewClick(int position, int type);
    }

}
