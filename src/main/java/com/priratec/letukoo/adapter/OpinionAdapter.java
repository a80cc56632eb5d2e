/*
 * Shows a list of images, each with a delete button, where an entry whose image path is null
 * stands for the add slot. Each bind hides the delete button for the add slot and loads the path
 * with Glide using one set of request options built in the constructor. Taps on either the image
 * or the delete button go to a single ItemClickListener with the row position.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.OpinionBean;

import java.util.ArrayList;

public class OpinionAdapter extends RecyclerView.Adapter< OpinionAdapter.ItemHolder >
{
    /**
     * Held by reference, not copied, so changes the caller makes need a notify call before the
     * rows match.
     */
    ArrayList< OpinionBean > opinions;
    RequestOptions requestOptions;
    private ItemClickListener itemClickListener;

    public OpinionAdapter(ArrayList< OpinionBean > opinions)
    {
        super();

        this.opinions = opinions;
        // Built once and reused for every row. With no fallback set, a null path makes Glide show
        // the error drawable, so publish_add_img appears in the add slot.
        this.requestOptions = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg).error(R.mipmap.publish_add_img).priority(Priority.HIGH);
    }

    public class ItemHolder extends RecyclerView.ViewHolder
    {
        ImageView tagView;  //图片
        ImageView deleteView;       //删除按钮

        public ItemHolder(@NonNull View itemView)
        {
            super(itemView);
            tagView = itemView.findViewById(R.id.item_tag);
            deleteView = itemView.findViewById(R.id.ivPhotoDelete);
        }
    }

    @Override
    public int getItemCount() {
        return opinions == null ? 0 : opinions.size();
    }

    /**
     * Must be called before rows bind: onBindViewHolder attaches click handlers only when a
     * listener is already present, and rows bound earlier get none until they bind again.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public @NonNull ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.opinionimage_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, final int position)
    {
        // A null path marks the add slot, which has nothing to delete.
        if (opinions.get(position).getImgpath() == null)
            holder.deleteView.setVisibility(View.GONE);
        else
            holder.deleteView.setVisibility(View.VISIBLE);

        // Only the add slot gets an accessibility label; rows with real images have it cleared to
        // null.
        holder.tagView.setContentDescription(opinions.get(position).getImgpath() == null ? "添加" : null);
        //加载图片
        Glide.with(BaseApplication.getAppContext())
                .load(opinions.get(position).getImgpath())
                .apply(requestOptions)
                .into(holder.tagView);

        //设置点击事件
        if (itemClickListener != null)
        {
            // The delete button and the image report to the same callback, so the listener tells
            // them apart by the view it receives.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position);
                }
            });
            holder.tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position);
                }
            });
        }
    }

    /**
     * Gets the tapped view (image or delete button) and the row position.
     */
    public interface    ItemClickListener
    {
        void onItemClick(View view, int position);
    }
}
