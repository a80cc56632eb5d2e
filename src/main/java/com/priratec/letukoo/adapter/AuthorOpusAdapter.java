/*
 * Shows RecommendBean items as rows inflated from author_opus_item, each wrapped in an
 * AuthorOpusHolder. Binding, click forwarding and item counting come unchanged from
 * BaseRecyclerViewAdapter.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.AuthorOpusHolder;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.bean.RecommendBean;

import java.util.ArrayList;

/**
 * 作者作品列表
 */

public class AuthorOpusAdapter extends BaseRecyclerViewAdapter<RecommendBean> {

    public AuthorOpusAdapter(ArrayList<RecommendBean> items) {
        super(items);
    }

    /**
     * Inflates without attaching to the parent, so that RecyclerView can add the row itself.
     */
    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new AuthorOpusHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.author_opus_item, parent, false));
    }
}
