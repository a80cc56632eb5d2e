/*
 * Lists video entries built from recommendation beans. Each bound row gets a click listener that
 * reports its position with a flag that is always true, and then the item is bound if it exists.
 * Rows always use the found_video_item layout through the base adapter's inflate helper.
 */
package com.priratec.letukoo.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.FoundVideoHolder;
import com.priratec.letukoo.bean.RecommendBean;

import java.util.ArrayList;

public class FoundVideoAdapter extends BaseRecyclerViewAdapter<RecommendBean> {

    public FoundVideoAdapter(ArrayList<RecommendBean> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        holder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataChangeListener != null) {
                    // The flag is fixed to true here, where the club adapter takes it from its
                    // constructor.
                    dataChangeListener.onDataChange(position, true);
                }
            }
        });
        // A null list or an out-of-range position leaves the row unbound but still clickable.
        if (items != null && items.size() > position) {
            holder.bind(position, items.get(position));
        }
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new FoundVideoHolder(inflateItemView(parent, R.layout.found_video_item));
    }

}
