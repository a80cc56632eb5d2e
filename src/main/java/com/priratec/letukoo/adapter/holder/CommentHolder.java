/*
 * Shows one comment with its avatar, nickname, like count and like state, text, time and a nested
 * list of replies. Click listeners on the reply and praise views are registered once in the
 * constructor. They read the position, comment and listener fields when clicked, so each click
 * reports the values from the latest bind. bind stores those fields, restyles the praise view from
 * the like flag and then either fills the nested list through a new CommentReplyAdapter or hides
 * it. The reply list's layout manager, its decoration and the backing replies list are created
 * once and reused by every bind.
 */
package com.priratec.letukoo.adapter.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
import com.selvenor.view.CircleImageView;
import com.selvenor.view.ItemDecorationLinearlayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.CommentReplyAdapter;
import com.priratec.letukoo.bean.CommentBean;
import com.priratec.letukoo.utlis.AppHelper;

import java.util.ArrayList;

/**
 * 评论
 */

public class CommentHolder extends BaseRecyclerViewHolder {
    private CircleImageView headView;
    private TextView nameView, praiseView, contentView, timeView, replyView;
    private RecyclerView replyList;
    private LinearLayoutManager layoutManager;
    private ItemDecorationLinearlayout itemDecoration;
    private CommentReplyAdapter replyAdapter;

    private CommentBean comment;
    /**
     * One list is reused for every bind: it is cleared and refilled rather than replaced, and each
     * reply adapter is given this same instance.
     */
    private ArrayList<CommentBean> replies;

    private RequestOptions imageOptions;
    private DataChangeListener listener;
    /**
     * Adapter position from the latest bind, sent back with each click event.
     */
    private int position;

    public CommentHolder(View itemView) {
        super(itemView);
        headView = getView(R.id.comment_item_head);
        nameView = getView(R.id.comment_item_name);
        praiseView = getView(R.id.comment_item_praise);
        contentView = getView(R.id.comment_item_content);
        timeView = getView(R.id.comment_item_time);
        replyView = getView(R.id.comment_item_reply);
        replyList = getView(R.id.comment_item_reply_list);

        imageOptions = new RequestOptions()
                .centerCrop().format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg).error(R.mipmap.default_img);
        imageOptions = imageOptions.priority(Priority.HIGH);

        // 1：回复，2：点赞
        replyView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != listener) {
                    // Reports the comment and position stored by the latest bind; nothing is sent
                    // while no listener is set.
                    listener.onDataChange(position, comment, 1);
                }
            }
        });
        praiseView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != listener) {
                    listener.onDataChange(position, comment, 2);
                }
            }
        });

        itemDecoration = new ItemDecorationLinearlayout(
                ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_transparent_line_size5), 0);
        // Added once here, because calling addItemDecoration in bind would add another decoration
        // on each rebind.
        replyList.addItemDecoration(itemDecoration);
        // Vertical and not reversed, so replies are listed top to bottom in list order.
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), LinearLayoutManager.VERTICAL, false);
        replyList.setLayoutManager(layoutManager);
        replies = new ArrayList<>();
    }

    @Override
    public void bind(int pos, Object... data) {
        position = pos;
        comment = (CommentBean)data[0];
        // data[0] must be a CommentBean and data[1] a DataChangeListener or null; a null listener
        // turns off both click callbacks.
        listener = (DataChangeListener) data[1];
        RequestBuilder<Bitmap> requestBuilder
                = Glide.with(BaseApplication.getAppContext()).asBitmap();
        requestBuilder.load(AppHelper.getImageUrl(comment.getAvatar()));
        requestBuilder.apply(imageOptions).into(headView);

        nameView.setText(comment.getNickName());
        praiseView.setText(String.valueOf(comment.getLikeCount()));
        // Both the color and the icon are set in each branch because a recycled view keeps the
        // styling of the comment it last showed.
        if(comment.isHasLike()) {
            praiseView.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_dark_color));
            praiseView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.priase_red, 0, 0, 0);
        } else {
            praiseView.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_grey2_color));
            praiseView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.priase_grey, 0, 0, 0);
        }
        contentView.setText(comment.getContent());
        timeView.setText(comment.getCommentsTime());
        // Cleared first so that replies from a previously bound comment never carry over.
        replies.clear();
        if (null != comment.getReplyList() && comment.getReplyList().size() > 0) {
            replies.addAll(comment.getReplyList());
            // A fresh adapter gets this row's position and the same listener, so reply actions
            // report to the same callback as the parent row.
            replyAdapter = new CommentReplyAdapter(position, replies);
            replyAdapter.setDataChangeListener(listener);
            replyList.setAdapter(replyAdapter);
            replyList.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the nested list from the layout, so comments without replies take no
            // extra height.
            replyList.setVisibility(View.GONE);
        }
    }
}
