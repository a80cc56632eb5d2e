/*
 * Shows marks with PublishMarkShowHolder and no footer row. A tap reports three things to the base
 * adapter's data-change listener: the position, the value 2 and the tapped bean.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.PublishMarkShowHolder;
import com.priratec.letukoo.bean.MarkBean;

import java.util.ArrayList;

//标记展示列表
public class PublishMarkShowAdapter extends BaseRecyclerViewAdapter<MarkBean>
{
    public PublishMarkShowAdapter(ArrayList<MarkBean> itemList) {
        super(itemList);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position)
    {
        holder.setItemClickListener(new View.OnClickListener() //点击事件
        {
            @Override
            public void onClick(View v)
            {
                if (dataChangeListener != null) {
                    // The bean is read when the tap happens, not at bind time, so the listener
                    // gets whatever the list holds at that index then.
                    dataChangeListener.onDataChange(position, 2, items.get(position));
                }
            }
        });

        // A null list or a position past its end leaves the row unbound instead of throwing.
        if (items != null && items.size() > position)
        {
            holder.bind(position,items.get(position));
        }
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_mark_show_item, parent, false);
        return new PublishMarkShowHolder(itemView);
    }
}
