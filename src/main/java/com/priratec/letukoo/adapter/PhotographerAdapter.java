/*
 * Shows photographer users with PhotographerHolder and has no footer row. A tap on a row reports
 * its position to the base adapter's data-change listener. The same listener is also handed to the
 * holder at bind time so the holder's own controls can report through it.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.PhotographerHolder;
import com.priratec.letukoo.bean.UserBean;

import java.util.ArrayList;

public class PhotographerAdapter extends BaseRecyclerViewAdapter<UserBean> {
    public PhotographerAdapter(ArrayList<UserBean> itemList) {
        super(itemList);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        holder.setItemClickListener(new View.OnClickListener() //点击事件
        {
            @Override
            public void onClick(View v) {
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChange(position);
                }
            }
        });

        // A null list or a stale position past the end leaves the row unbound instead of throwing.
        if (items != null && items.size() > position) {
            holder.bind(position, items.get(position),dataChangeListener);
        }
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photographer_item, parent, false);

        return new PhotographerHolder(itemView);
    }
}
