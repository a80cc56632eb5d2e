/*
 * Generic RecyclerView adapter holding the item list and an optional IDataChangeListener that all
 * subclasses share. RecyclerView calls onCreateViewHolder, which hands off to the subclass's
 * createItemHolder. It then calls onBindViewHolder, which wires a row click to the listener and
 * passes the item to the holder. onViewRecycled calls reset on the holder before the framework
 * reuses it.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.interfaces.IDataChangeListener;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;

import java.util.ArrayList;

/**
 * base适配器
 */

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * Held as passed in, not copied; a null list is allowed and counts as zero rows.
     */
    protected ArrayList<T> items;
    protected IDataChangeListener dataChangeListener;

    public BaseRecyclerViewAdapter(ArrayList<T> items) {
        this.items = items;
    }

    public void setDataChangeListener(IDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        // The listener field is read when the click happens, so a listener set after binding still
        // receives it. The position reported is the one captured at bind time.
        holder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dataChangeListener!=null)
                dataChangeListener.onDataChange(position);
            }
        });
        // Guards against positions past the end: for example, position 3 with two items binds
        // nothing.
        if (items != null && items.size() > position)
            holder.bind(position, items.get(position));
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public abstract BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType);

    public View inflateItemView(ViewGroup parent, @LayoutRes int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /**
     * 当ItemView 被回收后调用
     */
    @Override
    public void onViewRecycled(@NonNull BaseRecyclerViewHolder holder) {
        holder.reset();
        super.onViewRecycled(holder);
    }
}
