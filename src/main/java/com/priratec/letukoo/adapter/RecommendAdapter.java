/*
 * Shows recommendation rows followed by one footer row. The final position is type 1 and gets a
 * FootViewHolder with no bind. Other rows get a RecommendHolder that is given the adapter's
 * checkable flag and data-change listener at bind time. Every RecommendHolder this adapter creates
 * receives the same RecycledViewPool instance.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.FootViewHolder;
import com.priratec.letukoo.adapter.holder.RecommendHolder;
import com.priratec.letukoo.bean.RecommendBean;

import java.util.ArrayList;

public class RecommendAdapter extends BaseRecyclerViewAdapter<RecommendBean>
{
    /**
     * One pool per adapter, passed to each RecommendHolder in createItemHolder, so all holders
     * share a single pool rather than getting one each.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Set once in the constructor and passed unchanged into every item bind.
     */
    private boolean checkable;
    public RecommendAdapter(ArrayList<RecommendBean> itemList,boolean checkable)
    {
        super(itemList);
        this.checkable = checkable;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        // The footer (type 1) is never bound; list rows bind only when the position lies within a
        // non-null list.
        if(getItemViewType(position)==2)
        {
            if (items != null && items.size() > position)
            {
                holder.bind(position, items.get(position),dataChangeListener,checkable);
            }
        }
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 1)
        {
            return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false));
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_item, parent, false);
        return new RecommendHolder(itemView, recycledViewPool);
    }

    @Override
    public int getItemCount()
    {
        if (items != null)
        {
            // Adds the footer slot: 5 items give 6 positions, and a null list gives 1.
            return items.size() + 1;
        }
        return 1;
    }

    //1:底部 2:列表项
    @Override
    public int getItemViewType(int position)
    {
        // With 6 positions, position 5 gives 5 + 1 == 6 and is the footer (type 1).
        if (position + 1 == getItemCount())
        {
            return 1;
        }
        return 2;
    }
}
