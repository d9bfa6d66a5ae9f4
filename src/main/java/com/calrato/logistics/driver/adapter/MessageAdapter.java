/*
 * Lists messages in two layouts, chosen per item by a type delegate from the message URL, with
 * load-more support added through LoadMoreModule. Both layouts show the same title, time and alert
 * text; type 1 uses the detail layout and type 2 the text-only one.
 */
package com.calrato.logistics.driver.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.vallator.camera.R;
import com.calrato.logistics.driver.model.MessageModel;

import java.util.List;

public class MessageAdapter extends BaseDelegateMultiAdapter<MessageModel, BaseViewHolder> implements LoadMoreModule {

    public MessageAdapter() {
        List<MessageModel> list = getData();
        setMultiTypeDelegate(new MyMultiTypeDelegate(list));
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MessageModel homeModel) {
        switch (viewHolder.getItemViewType()) {
            case 1:
                ((TextView) viewHolder.getView(R.id.tv_content)).setText(Html.fromHtml(homeModel.getAlert()));
                viewHolder.setText(R.id.tv, homeModel.getTitle());
                viewHolder.setText(com.calrato.logistics.driver.R.id.tv_time, homeModel.getCreateTime());
                break;
            case 2:
                TextView tv = ((TextView) viewHolder.getView(R.id.tv_content));
                tv.setText(Html.fromHtml( homeModel.getAlert()));
                viewHolder.setText(com.calrato.logistics.driver.R.id.tv_time, homeModel.getCreateTime());
                viewHolder.setText(R.id.tv, homeModel.getTitle());
                break;
        }
    }

    final class MyMultiTypeDelegate extends BaseMultiTypeDelegate<MessageModel> {

        List<MessageModel> data;


        public MyMultiTypeDelegate(List<MessageModel> data) {
            this.data = data;
            // Registers a layout for each type id, and these ids must match the values getItemType
            // returns.
            addItemType(1, com.calrato.logistics.driver.R.layout.item_message_type_detail);
            addItemType(2, com.calrato.logistics.driver.R.layout.item_message_type_text_only);
        }

        @Override
        public int getItemType(List<? extends MessageModel> list, int position) {
            try {
                MessageModel homeModel = list.get(position);
                // Sign-submit links and web links (an "http" prefix, case ignored) get type 1, and
                // everything else, including an empty URL, gets type 2. A null URL throws at
                // contains, and the exception is caught, printed, and ends in type 2.
                if (homeModel.getUrl().contains("hyds://signSubmit")) {
                    return 1;
                } else if (!TextUtils.isEmpty(homeModel.getUrl()) && homeModel.getUrl().toLowerCase().startsWith("http")) {
                    return 1;
                } else {
                    return 2;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 2;
        }
    }

}
