/*
 * Shows RecommendBean items as bottom_opus_item rows followed by one extra footer_view row,
 * forming a load-more list. getItemCount adds one row for the footer, and getItemViewType marks
 * the last position as type 1 and every other position as type 2. createItemHolder and
 * onBindViewHolder both branch on that type, and the footer is left unbound.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.selvenor.interfaces.IDataChangeListener;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.BottomOpusHolder;
import com.priratec.letukoo.adapter.holder.FootViewHolder;
import com.priratec.letukoo.bean.RecommendBean;

import java.util.ArrayList;

/**
 * 作品列表(加载更多)
 */

public class BottomOpusAdapter extends BaseRecyclerViewAdapter<RecommendBean> {

    public BottomOpusAdapter(ArrayList<RecommendBean> items) {
        super(items);
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false));
        } else {
            return new BottomOpusHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_opus_item, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Compares against the padded count. With 3 items the count is 4, so position 3 is the
        // footer and positions 0 to 2 are works. With a null or empty list, the only row is
        // position 0, and it is the footer.
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return 2;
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
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        int type = getItemViewType(position);
        // Footer rows get neither a click listener nor data.
        if (type == 2) {
            holder.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataChangeListener != null)
                        dataChangeListener.onDataChange(position);
                }
            });
            if (items != null && items.size() > position)
                holder.bind(position, items.get(position));
        }
    }
}
