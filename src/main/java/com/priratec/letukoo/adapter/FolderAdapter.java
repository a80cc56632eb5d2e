/*
 * Supplies folder rows to a RecyclerView; the list and the binding come from the base adapter, and
 * this class only picks the row holder and its layout.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.FolderHolder;
import com.priratec.letukoo.bean.FolderBean;

import java.util.ArrayList;

public class FolderAdapter extends BaseRecyclerViewAdapter<FolderBean> {


    public FolderAdapter(ArrayList<FolderBean> items) {
        super(items);
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same folder_item layout. Inflating with attachToRoot false lets
        // the RecyclerView add the row itself while still taking the parent's layout params.
        return new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false));
    }


}
