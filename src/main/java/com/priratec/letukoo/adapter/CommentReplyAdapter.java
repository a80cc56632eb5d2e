/*
 * Lists second-level replies under one top-level comment as comment_reply_item rows. Each row is
 * bound with the parent comment's position rather than its own, together with the reply item and
 * the data-change listener.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.holder.BaseRecyclerViewHolder;
import com.priratec.letukoo.adapter.holder.CommentReplyHolder;
import com.priratec.letukoo.bean.CommentBean;

import java.util.ArrayList;

/**
 * 一级评论下的二级评论列表
 */

public class CommentReplyAdapter extends BaseRecyclerViewAdapter<CommentBean> {

    /**
     * Position of the parent comment, fixed at construction. Every reply's bind passes this value,
     * so all rows receive the same number whatever their own index.
     */
    private int commentPosition;

    public CommentReplyAdapter(int commentPosition,ArrayList<CommentBean> items) {
        super(items);
        this.commentPosition = commentPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        if(items!=null&&items.size()>position){
            holder.bind(commentPosition,items.get(position),dataChangeListener);
        }
    }

    @Override
    public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new CommentReplyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_reply_item, parent, false));
    }


}
