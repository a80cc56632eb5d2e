/*
 * Binds one sub-reply row in a comment detail list: avatar, nickname, text, time and a like
 * counter with a red or dark heart. The constructor looks up the views, builds one RequestOptions
 * object that every bind reuses, and wires three click handlers once. bind then stores the current
 * position, comment and IDataChangeListener in fields. The handlers read those fields at click
 * time, so a recycled holder reports the item it was last bound to, with action code 1 for the
 * avatar, 2 for delete and 3 for like.
 */
package com.priratec.letukoo.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
import com.selvenor.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.CommentBean;

/**
 * 詳情-評論列表-子回覆例表
 */
public class CommentReplayListHolder extends BaseRecyclerViewHolder {

    /**
     * Set on each bind and read by the click handlers; stays null until the first bind.
     */
    private CommentBean comment;
    private int         position;

    private CircleImageView avatarView;
    private TextView        nameView;
    private TextView        contentView;
    private TextView        timeView;
    private TextView        deleteView;
    private TextView        loveView;

    private RequestOptions requestOptions;
    /**
     * Null until bind; each handler checks it, so taps before binding do nothing.
     */
    private IDataChangeListener listener;

    public CommentReplayListHolder(View view) {
        super(view);
        avatarView = getView(R.id.comment_list_item_head);
        nameView = getView(R.id.comment_list_item_name);
        contentView = getView(R.id.comment_list_item_content);
        timeView = getView(R.id.comment_list_item_time);
        deleteView = getView(R.id.comment_list_item_delete);
        loveView = getView(R.id.comment_list_item_love);

        requestOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img);
        requestOptions.priority(Priority.HIGH);

        avatarView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null)
                    listener.onDataChange(position, comment,1);
            }
        });
        // 刪除
        deleteView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // A delete at position 0 is ignored; only rows at position 1 or later reach the
                // listener with code 2.
                if (listener != null && position > 0) {
                    listener.onDataChange(position, comment,2);
                }
            }
        });
        // 點贊
        loveView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null)
                    listener.onDataChange(position, comment,3);
            }
        });
    }
    @Override
    public void bind(int position, Object... data) {
        this.position = position;
        // data must hold the CommentBean at index 0 and the listener at index 1; another type
        // throws ClassCastException and a shorter array throws ArrayIndexOutOfBoundsException.
        comment = (CommentBean) data[0];
        listener = (IDataChangeListener) data[1];
        // An empty or null avatar skips Glide and shows the default image directly.
        if (TextUtils.isEmpty(comment.getAvatar())) {
            avatarView.setImageResource(R.mipmap.default_img);
        } else {
            // override with one value asks Glide for a square of dp_40 pixels on each side; the
            // avatar value goes to Glide as stored, without passing through AppHelper.
            requestOptions.centerCrop().override(BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_40));
            Glide.with(BaseApplication.getAppContext()).load(comment.getAvatar()).apply(requestOptions).into(avatarView);
        }
        nameView.setText(comment.getNickName());
        contentView.setText(comment.getContent());
        timeView.setText(comment.getCommentsTime());

        if (comment.isHasLike()){
            // The heart is passed as the top drawable, so it sits above the count text.
            loveView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.icon_love_red, 0, 0);
        }else {
            loveView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.icon_love_dark, 0, 0);
        }
        // A count of 0 or less leaves the text empty, so only the heart shows.
        if(comment.getLikeCount()>0){
            loveView.setText(String.valueOf(comment.getLikeCount()));
        }else{
            loveView.setText("");
        }
    }
}
