/*
 * Shows ImgBean items in a RecyclerView with VipDownloadHolder rows from the vip_download_item
 * layout, and reports a tap on a row to the inherited dataChangeListener with that row's position.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.VipDownloadHolder;
import com.priratec.letukoo.bean.ImgBean;

import java.util.ArrayList;

public class VipDownloadAdapter extends BaseRecyclerViewAdapter<ImgBean> {


    public VipDownloadAdapter(ArrayList<ImgBean> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        // The listener captures the position given to this bind, so a tap reports the index the
        // row had when it was last bound; while no listener is set, the tap is ignored.
        holder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChange(position);
                }
            }
        });
        // Rows at or past the end of items, or with a null list, keep their click listener but are
        // not bound.
        if (items != null && items.size() > position) {
            holder.bind(position, items.get(position));
        }

    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        return new VipDownloadHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vip_download_item, viewGroup, false));
    }
}
