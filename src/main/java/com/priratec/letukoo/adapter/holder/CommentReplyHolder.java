/*
 * Binds one row of a comment's reply list, showing the avatar, a "name 回复 name" line, the content
 * and the time. The constructor finds the views, builds Glide options shared by every bind and
 * wires the reply button once. bind stores the position, comment and DataChangeListener, and the
 * button reports them with action code 1 when tapped.
 */
package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.selvenor.interfaces.DataChangeListener;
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
import com.priratec.letukoo.utlis.AppHelper;

/**
 * 詳情-評論回覆列表
 */
public class CommentReplyHolder extends BaseRecyclerViewHolder {

    private CommentBean comment;
    private int         position;

    private CircleImageView avatarView;
    private TextView        nameView;
    private TextView        contentView;
    private TextView        timeView;
    private TextView        replyView;

    private RequestOptions requestOptions;
    private DataChangeListener listener;

    public CommentReplyHolder(View view) {
        super(view);
        avatarView = getView(R.id.comment_reply_item_head);
        nameView = getView(R.id.comment_reply_item_name);
        contentView = getView(R.id.comment_reply_item_content);
        timeView = getView(R.id.comment_reply_item_time);
        replyView = getView(R.id.comment_reply_item_reply);

        requestOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img);
        requestOptions.priority(Priority.HIGH);

        // 回覆
        replyView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The handler reads the fields at tap time, so a reused holder passes the item
                // from its latest bind; before any bind the listener is null and taps are ignored.
                if (listener != null)
                    listener.onDataChange(position, comment, 1);
            }
        });
    }

    @Override
    public void bind(int position, Object... data) {
        this.position = position;
        // Expects the CommentBean at data[0] and a DataChangeListener at data[1].
        comment = (CommentBean) data[0];
        listener = (DataChangeListener) data[1];
        // asBitmap decodes the avatar as a still bitmap; the stored avatar value is turned into a
        // URL by AppHelper.getImageUrl before loading.
        Glide.with(BaseApplication.getAppContext())
                .asBitmap()
                .load(AppHelper.getImageUrl(comment.getAvatar()))
                .apply(requestOptions)
                .into(avatarView);
        // Joins the commenter's nickname and the replied-to nickname around " 回复 " in one text
        // view.
        nameView.setText(comment.getNickName() + " 回复 " + comment.getReplyNickName());
        contentView.setText(comment.getContent());
        timeView.setText(comment.getCommentsTime());
    }
}
