/*
 * Shows clubs found by search as SearchClubListHolder rows inflated from search_clublist_item.
 * Only holder creation is overridden, so binding and item count come from the base adapter.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.SearchClubListHolder;
import com.priratec.letukoo.bean.ClubBean;

import java.util.ArrayList;

//俱乐部列表
public class SearchClubListAdapter extends BaseRecyclerViewAdapter<ClubBean> {
    public SearchClubListAdapter(ArrayList<ClubBean> itemList) {
        super(itemList);
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row uses this layout.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_clublist_item, parent, false);

        return new SearchClubListHolder(itemView);
    }
}
