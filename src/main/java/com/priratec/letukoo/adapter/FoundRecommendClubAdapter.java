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
    private boolean selectable;

    public FoundRecommendClubAdapter(ArrayList<RecommendBean> items, boolean selectable) {
        super(items);
        this.selectable = selectable;
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new FoundRecommendClubHolder(inflateItemView(parent, R.layout.found_club_recommend_item));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        holder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChange(position, selectable);
                }
            }
        });
        if (items != null && items.size() > position) {
            holder.bind(position, items.get(position), selectable);
        }
    }
}
