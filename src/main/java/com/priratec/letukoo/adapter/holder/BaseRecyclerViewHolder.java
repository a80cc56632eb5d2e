/*
 * Base for list row holders: subclasses bind data passed as varargs, and look up child views
 * through a cache kept per holder.
 */
package com.priratec.letukoo.adapter.holder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> viewCache = new SparseArray<>();

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position, Object... paramArray);

    public void reset() {

    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // Each id is looked up once per holder; an id that is not found caches null and is
        // searched again on each call. The result is cast, unchecked, to the caller's type.
        View v = viewCache.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            viewCache.put(id, v);
        }
        return (T) v;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
