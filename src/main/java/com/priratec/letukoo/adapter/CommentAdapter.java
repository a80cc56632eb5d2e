/*
 * Lists CommentBean entries as comment_item rows followed by a footer_view row. Unlike the base
 * adapter, it installs no row click. Each CommentHolder is instead bound with the data-change
 * listener, and the footer row is left unbound.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.CommentHolder;
import com.priratec.letukoo.adapter.holder.FootViewHolder;
import com.priratec.letukoo.bean.CommentBean;

import java.util.ArrayList;

/**
 * 评论列表
 */

public class CommentAdapter extends BaseRecyclerViewAdapter<CommentBean> {

    public CommentAdapter(ArrayList<CommentBean> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Only rows other than the footer are bound, each with its own item and the shared
        // listener.
        if(type==2){
            if (items != null && items.size() > position)
                holder.bind(position, items.get(position), dataChangeListener);
        }
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false));
        } else {
            return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size()+1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 4 comments the count is 5, so position 4 is the footer. With no
        // comments, position 0 is the only row and is the footer.
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return 2;
        }
    }
}
