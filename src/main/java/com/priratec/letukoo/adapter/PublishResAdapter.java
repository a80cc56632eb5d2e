/*
 * Shows publish resources with PublishResHolder and sets no row click handler here. Each holder
 * receives the data-change listener and a flag telling it whether its row is the last one, so any
 * tap handling lives in the holder.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.PublishResHolder;
import com.priratec.letukoo.bean.PublishResBean;

import java.util.ArrayList;

//发布资源列表
public class PublishResAdapter extends BaseRecyclerViewAdapter<PublishResBean>
{
    public PublishResAdapter(ArrayList<PublishResBean> itemList) {
        super(itemList);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position)
    {
        if (items != null && items.size() > position)
        {
            // The last-row flag is true only at the final index: with 4 items only position 3 gets
            // true, since 3 == 4 - 1.
            holder.bind(position,items.get(position),dataChangeListener,position == items.size()-1);
        }
    }


    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_res_item, parent, false);
        return new PublishResHolder(itemView);
    }
}
