/*
 * Shows the selected clubs as PublishClubHolder rows inflated from publish_club_selected_item.
 * Only holder creation is overridden, so binding and item count come from the base adapter.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.PublishClubHolder;
import com.priratec.letukoo.bean.ClubBean;

import java.util.ArrayList;

//俱乐部列表
public class PublishClubSelectedAdapter extends BaseRecyclerViewAdapter<ClubBean>
{
    public PublishClubSelectedAdapter(ArrayList<ClubBean> itemList) {
        super(itemList);
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout, as there is a single row kind.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_club_selected_item, parent, false);
        return new PublishClubHolder(itemView);
    }
}
