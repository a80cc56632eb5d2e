/*
 * Shows publish resources as video rows using ResVideoHolder and res_video_item. Only holder
 * creation is overridden, so binding and item count come from the base adapter.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.ResVideoHolder;
import com.priratec.letukoo.bean.PublishResBean;

import java.util.ArrayList;

public class ResVideoAdapter extends BaseRecyclerViewAdapter< PublishResBean>
{
    public ResVideoAdapter(ArrayList<PublishResBean> itemList) {
        super(itemList);
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
        // One layout for every view type, since viewType is not consulted.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.res_video_item, parent, false);
        return new ResVideoHolder(itemView);
    }
}
