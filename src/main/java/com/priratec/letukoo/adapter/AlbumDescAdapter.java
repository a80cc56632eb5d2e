/*
 * Binds a list of AlbumDescBean entries into RecyclerView rows built from the album_desc_item
 * layout, with one AlbumDescHolder per row.
 */
package com.priratec.letukoo.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.AlbumDescHolder;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.bean.AlbumDescBean;

import java.util.ArrayList;

/**
 * 专辑集合
 */

public class AlbumDescAdapter extends BaseRecyclerViewAdapter<AlbumDescBean> {

    public AlbumDescAdapter(ArrayList<AlbumDescBean> items) {
        super(items);
    }

    /**
     * Overrides the base binding, so no row click listener is installed here. Instead the holder
     * gets the data-change listener through the three-argument bind, and positions past the list
     * end are skipped.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        if (items != null && items.size() > position)
            holder.bind(position, items.get(position), dataChangeListener);
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new AlbumDescHolder(inflateItemView(parent, R.layout.album_desc_item));
    }
}
