/*
 * Shows marks with RecommendMarkHolder on the publish_mark_selected_item layout. A tap reports the
 * tapped bean itself, not its position, to the base adapter's data-change listener.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.RecommendMarkHolder;
import com.priratec.letukoo.bean.MarkBean;

//标记列表
public class RecommendMarkAdapter extends BaseRecyclerViewAdapter<MarkBean>
{
    /**
     * Passes a null list to the base adapter, so the null check in onBindViewHolder leaves rows
     * unbound. Being protected, it can only be called from subclasses or code in the same package.
     */
    protected RecommendMarkAdapter() {
        super(null);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        holder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataChangeListener != null) {
                    // The bean is looked up at tap time from the current list.
                    dataChangeListener.onDataChange(items.get(position));
                }
            }
        });

        if (items != null && items.size() > position) {
            holder.bind(position, items.get(position));
        }
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_mark_selected_item, parent, false);
        return new RecommendMarkHolder(itemView);
    }
}
