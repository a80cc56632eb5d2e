/*
 * Shows the selected marks as PublishMarkSelectedHolder rows inflated from
 * publish_mark_selected_item. Only holder creation is overridden, so binding and item count come
 * from the base adapter.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.PublishMarkSelectedHolder;
import com.priratec.letukoo.bean.MarkBean;

import java.util.ArrayList;

//标记选中列表
public class PublishMarkSelectedAdapter extends BaseRecyclerViewAdapter<MarkBean>
{
    public PublishMarkSelectedAdapter(ArrayList<MarkBean> itemList) {
        super(itemList);
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout, since viewType is not consulted.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_mark_selected_item, parent, false);
        return new PublishMarkSelectedHolder(itemView);
    }
}
