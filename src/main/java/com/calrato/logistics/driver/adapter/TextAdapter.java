/*
 * Feeds a banner with messages, each page a single TextView showing the message's alert. Holders
 * are inflated from a one-text layout through the banner library's helper.
 */
package com.calrato.logistics.driver.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.logistics.driver.R;
import com.calrato.logistics.driver.model.MessageModel;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class TextAdapter extends BannerAdapter<MessageModel, TextAdapter.TopLineHolder> {

    public TextAdapter(List<MessageModel> mDatas) {
        super(mDatas);
    }

    @Override
    public TopLineHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new TopLineHolder(BannerUtils.getView(parent, R.layout.title_text_only));
    }

    @Override
    public void onBindView(TopLineHolder holder, MessageModel data, int position, int size) {
        // The alert is set as plain text, without the Html.fromHtml rendering the message list
        // applies.
        holder.message.setText(data.getAlert());
    }

    /**
     * Inner class holding the page's text view, found by the id tv.
     */
    class TopLineHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public TopLineHolder(View view) {
            super(view);
            message = (TextView) view.findViewById(R.id.tv);
        }
    }
}
