/*
 * Shows recommended clubs as RecommendBean rows from club_desc_recommend_item, passing each
 * ClubDescRecommendHolder a compact flag fixed at construction.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.selvenor.interfaces.IDataChangeListener;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.ClubDescRecommendHolder;
import com.priratec.letukoo.bean.RecommendBean;

import java.util.ArrayList;

/**
 * 推荐俱乐部
 */

public class ClubDescRecommendAdapter extends BaseRecyclerViewAdapter<RecommendBean> {

    /**
     * Set once in the constructor and passed to every bind, so all rows of one adapter share the
     * same mode.
     */
    private boolean compact;

    public ClubDescRecommendAdapter(ArrayList<RecommendBean> items, boolean compact) {
        super(items);
        this.compact = compact;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        // Repeats the base adapter's click wiring, because the base bind would call the
        // two-argument bind instead of the one that takes the compact flag.
        holder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataChangeListener != null)
                    dataChangeListener.onDataChange(position);
            }
        });
        if (items != null && items.size() > position)
            holder.bind(position, items.get(position), compact);
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ClubDescRecommendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.club_desc_recommend_item, parent, false));
    }
}
