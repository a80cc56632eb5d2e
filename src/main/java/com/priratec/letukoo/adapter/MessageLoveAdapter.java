/*
 * Lists like notifications with one footer at the end. getItemCount adds one row, getItemViewType
 * returns 1 for the final position, and createItemHolder builds a FootViewHolder for it. The other
 * positions are content rows that get a click listener reporting their position and a bind that
 * also receives the data change listener.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.FootViewHolder;
import com.priratec.letukoo.adapter.holder.MessageLoveHolder;
import com.priratec.letukoo.bean.LoveBean;

import java.util.ArrayList;

public class MessageLoveAdapter extends BaseRecyclerViewAdapter<LoveBean> {

    public MessageLoveAdapter(ArrayList<LoveBean> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        // view type 2 is a content row
        if (getItemViewType(position) == 2) {
            holder.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataChangeListener != null) {
                        // Only the position is passed; the listener is looked up at click time
                        // rather than at bind time.
                        dataChangeListener.onDataChange(position);
                    }
                }
            });
            // Because the footer sits at index size, any content position is below the list size.
            if (items != null && items.size() > position) {
                holder.bind(position, items.get(position), dataChangeListener);
            }
        }

    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // view type 1 is the footer
        if (viewType == 1) {
            return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false));
        }
        // Any view type other than 1 uses message_love_item through the base inflate helper.
        return new MessageLoveHolder(inflateItemView(parent, R.layout.message_love_item));
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // For example, 4 entries give a count of 5 with position 4 as the footer.
            return items.size() + 1;
        }
        return 1;//at least one footerview
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the live count, so adding entries moves the footer to the new last position.
        if (position + 1 == getItemCount()) {
            return 1;
        }
        return 2;
    }
}
