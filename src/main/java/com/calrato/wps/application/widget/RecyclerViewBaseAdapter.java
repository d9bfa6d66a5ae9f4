/*
 * Base for single-layout lists. Subclasses give the row layout and bind each row in
 * onBindItemHolder from mDataList, which the adapter owns. setDataList replaces the rows and
 * addAll appends to them, and each sends the matching change notice. A click listener set on the
 * adapter is attached to each row after the subclass has bound it.
 */
package com.calrato.wps.application.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.base.SuperViewHolder;
import com.calrato.wps.application.myinterface.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter with one row layout (getLayoutId) bound through SuperViewHolder. A tap on a row
 * goes to the OnItemClickListener, if one is set; without it, a row listener that onBindItemHolder
 * sets stays.
 */
public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    /**
     * Kept for subclasses, for example to reach resources while binding.
     */
    protected Context mContext;
    private final LayoutInflater mInflater;
    /**
     * getDataList returns this same list, so changes made through it appear on screen only after a
     * notify call.
     */
    protected List<T> mDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public RecyclerViewBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the row itself.
        View itemView = mInflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final SuperViewHolder holder, int position) {
        // The subclass binds first, so when the adapter has a listener it replaces any row click
        // listener that the subclass set.
        onBindItemHolder(holder, position);
        if (mOnItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a row that moved because of inserts or removals reports its
                // current index. NO_POSITION, for a row being removed or data just replaced, is
                // ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (mOnItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Replaces all rows with the items of list.
     */
    public void setDataList(Collection<T> list) {
        // The list is cleared first, so list must be a different collection from mDataList, or the
        // rows end up empty.
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends the items after the current rows.
     */
    public void addAll(Collection<T> list) {
        // Example: with 3 rows, appending 2 items reports an insert at index 3 with a count of 2.
        int lastIndex = mDataList.size();
        // An empty collection leaves the list unchanged, so no change notice is sent.
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
