/*
 * Shows a load-more list of comment replies: CommentBean rows from comment_list_item followed by
 * one footer_view row. Rows other than the footer report taps through a row click listener and
 * also receive the same data-change listener in bind. The footer is created but never bound.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.selvenor.interfaces.IDataChangeListener;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.CommentReplayListHolder;
import com.priratec.letukoo.adapter.holder.FootViewHolder;
import com.priratec.letukoo.bean.CommentBean;

import java.util.ArrayList;

/**
 * 评论回复列表(加载更多)
 */

public class CommentReplayListAdapter extends BaseRecyclerViewAdapter<CommentBean> {


    public CommentReplayListAdapter(ArrayList<CommentBean> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == 2) {
            holder.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataChangeListener != null)
                        dataChangeListener.onDataChange(position);
                }
            });
            // The item is read only while the position is below the list size.
            if (items != null && items.size() > position) holder.bind(position, items.get(position), dataChangeListener);
        } 
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false));
        } else {
            // Uses the base helper, which inflates without attaching to the parent.
            return new CommentReplayListHolder(inflateItemView(parent, R.layout.comment_list_item));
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
        // Example: 10 replies give 11 rows. Position 10 is type 1, the footer, and positions 0 to
        // 9 are type 2.
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return 2;
        }
    }
}
