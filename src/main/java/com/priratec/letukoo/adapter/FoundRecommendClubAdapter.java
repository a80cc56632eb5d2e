/*
 * Shows recommended club entries with one flag, fixed at construction, passed to both row binding
 * and click callbacks, so one holder and listener can tell a video list from another list. Each
 * bind first installs a row click listener and then binds the item only when the position lies
 * inside the list.
 */
package com.priratec.letukoo.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.FoundRecommendClubHolder;
import com.priratec.letukoo.bean.RecommendBean;

import java.util.ArrayList;

public class FoundRecommendClubAdapter extends BaseRecyclerViewAdapter<RecommendBean> {
    /**
     * Never changes after construction; it is forwarded unchanged to every bind and every click
     * callback.
     */
    private boolean isVideoList;

    public FoundRecommendClubAdapter(ArrayList<RecommendBean> items, boolean isVideoList) {
        super(items);
        this.isVideoList = isVideoList;
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new FoundRecommendClubHolder(inflateItemView(parent, R.layout.found_club_recommend_item));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        // The position is captured when the row is bound, and the listener field is read at click
        // time, so a listener set after binding still receives clicks.
        holder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChange(position, isVideoList);
                }
            }
        });
        // Guards against a null list or a position past its end; for example, position 5 with 5
        // items skips the bind but keeps the click listener.
        if (items != null && items.size() > position) {
            holder.bind(position, items.get(position), isVideoList);
        }
    }
}
