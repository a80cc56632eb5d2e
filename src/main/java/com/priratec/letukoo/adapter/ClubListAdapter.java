/*
 * Lists ClubBean items as club_list_item rows, followed by a footer_view row for loading more. The
 * last position is type 1 and gets a FootViewHolder that is never bound. Every other position is
 * type 2: its row click reports the position to the data-change listener, and it is bound with
 * that listener and the constructor's compact flag.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.selvenor.interfaces.IDataChangeListener;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.ClubListHolder;
import com.priratec.letukoo.adapter.holder.FootViewHolder;
import com.priratec.letukoo.bean.ClubBean;

import java.util.ArrayList;

/**
 * 俱乐部列表
 */

public class ClubListAdapter extends BaseRecyclerViewAdapter<ClubBean> {

    private boolean compact;

    public ClubListAdapter(ArrayList<ClubBean> clubDatas, boolean compact) {
        super(clubDatas);
        this.compact = compact;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            holder.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataChangeListener != null)
                        dataChangeListener.onDataChange(position);
                }
            });
            // The size check skips any position at or past the end of the list, which only the
            // footer can reach.
            if (items != null && items.size() > position)
                holder.bind(position, items.get(position), dataChangeListener, compact);
        }
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false));
        } else {
            return new ClubListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.club_list_item, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 2 clubs give a count of 3, so position 2 is the footer. A null or empty list
        // shows only the footer, at position 0.
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return 2;
        }
    }
}
