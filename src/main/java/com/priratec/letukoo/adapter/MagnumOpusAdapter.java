package com.priratec.letukoo.adapter;

import android.view.ViewGroup;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.MagnumOpusHolder;
import com.priratec.letukoo.bean.RecommendBean;

import java.util.ArrayList;

/**
 * Rows of RecommendBean inflated from magnumopus_item. Binding and clicks use the base class's
 * onBindViewHolder.
 */
public class MagnumOpusAdapter extends BaseRecyclerViewAdapter<RecommendBean> {

    public MagnumOpusAdapter(ArrayList<RecommendBean> items) {
        super(items);
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new MagnumOpusHolder(inflateItemView(parent, R.layout.magnumopus_item));
    }
}
