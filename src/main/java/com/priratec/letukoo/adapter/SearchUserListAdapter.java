/*
 * Shows users found by search followed by one footer row. getItemCount adds the footer slot and
 * getItemViewType marks the final position as type 1. Only type 2 rows get a SearchUserListHolder
 * with data, a tap handler that reports the position, and the data-change listener for the
 * holder's own controls.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.FootViewHolder;
import com.priratec.letukoo.adapter.holder.SearchUserListHolder;
import com.priratec.letukoo.bean.UserBean;

import java.util.ArrayList;

//跳蹦人列表(搜索)
public class SearchUserListAdapter extends BaseRecyclerViewAdapter<UserBean> {
    public SearchUserListAdapter(ArrayList<UserBean> itemList) {
        super(itemList);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {

        // The footer row (type 1) gets no click handler and no data.
        if (getItemViewType(position) == 2) {
            holder.setItemClickListener(new View.OnClickListener() //点击事件
            {
                @Override
                public void onClick(View v) {
                    if (dataChangeListener != null) {
                        // Reports the index only, so the listener must read the user from its own
                        // copy of the list.
                        dataChangeListener.onDataChange(position);
                    }
                }
            });

            // A null list or a stale position past its end leaves the row unbound.
            if (items != null && items.size() > position) {
                holder.bind(position, items.get(position),dataChangeListener);
            }
        }

    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false));
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_userlist_item, parent, false);

        return new SearchUserListHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // One extra slot for the footer: 2 users give 3 positions, and a null list gives 1,
            // the footer alone.
            return items.size() + 1;
        }
        return 1;
    }

    //1:底部 2:列表项
    @Override
    public int getItemViewType(int position) {
        // With 3 positions, position 2 gives 2 + 1 == 3 and returns 1 (footer), while positions 0
        // and 1 return 2.
        if (position + 1 == getItemCount()) {
            return 1;
        }
        return 2;
    }

}
