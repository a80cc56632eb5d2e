/*
 * Binds one entry of a comment message list: the commenter's avatar, name, comment text and time,
 * plus a small rounded cover of the commented post with a video badge for non-image posts. The
 * constructor wires taps on the cover (action code 1) and on the avatar (action code 2). bind
 * stores the position, CommentBean and IDataChangeListener that those taps report. Both the avatar
 * and the cover load through the single RequestOptions field.
 */
package com.priratec.letukoo.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.RoundedCornersTransformation;

/**
 * 评论列表
 */
public class MessageCommentHolder extends BaseRecyclerViewHolder {

    private CommentBean comment;
    private int         position;

    private CircleImageView avatarView;
    private TextView        nameView;
    private TextView        infoView;
    private TextView        timeView;
    private ImageView       coverView;
    private ImageView videoIconView;

    private RequestOptions requestOptions;
    private IDataChangeListener listener;

    public MessageCommentHolder(View view) {
        super(view);
        coverView = getView(R.id.message_comment_item_cover);
        videoIconView = getView(R.id.message_comment_item_video);
        avatarView = getView(R.id.message_comment_item_head);
        nameView = getView(R.id.message_comment_item_name);
        infoView = getView(R.id.message_comment_item_info);
        timeView = getView(R.id.message_comment_item_addtime);

        requestOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img);
        requestOptions.priority(Priority.HIGH);
        //封面
        coverView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Reads the fields at tap time, so a reused holder reports the last bound comment;
                // taps before any bind are ignored because listener is still null.
                if (listener != null)
                    listener.onDataChange(position, comment, 1);
            }
        });
        avatarView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null)
                    listener.onDataChange(position, comment, 2);
            }
        });
    }

    @Override
    public void bind(int position, Object... data) {
        this.position = position;
        comment = (CommentBean) data[0];
        // data[0] must be a CommentBean and data[1] an IDataChangeListener.
        listener = (IDataChangeListener) data[1];
        // An empty or null avatar path shows the default image without a Glide request.
        if (TextUtils.isEmpty(comment.getAvatar())) {
            avatarView.setImageResource(R.mipmap.default_img);
        } else {
            // Square override of dp_40 pixels on each side; the avatar path is turned into a URL
            // by AppHelper.getImageUrl.
            requestOptions.centerCrop().override(BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_40));
            Glide.with(BaseApplication.getAppContext()).load(AppHelper.getImageUrl(comment.getAvatar())).apply(requestOptions).into(avatarView);
        }
        nameView.setText(comment.getNickName());
        infoView.setText(comment.getContent());
        timeView.setText(comment.getCommentsTime());

        //圆角
        requestOptions.transform(new RoundedCornersTransformation(5)).override(BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_60));
        // The cover is loaded from the thumbnail of getShowImg, using the rounded-corner transform
        // and the dp_60 square size set on requestOptions just above.
        Glide.with(BaseApplication.getAppContext()).load(AppHelper.getThumbnailUrl(comment.getShowImg())).apply(requestOptions).into(coverView);
        // Only feeds typed IMAGE hide the badge; any other value, including null, shows it.
        if ("IMAGE".equals(comment.getFeedResType())){
            videoIconView.setVisibility(View.GONE);
        }else{
            videoIconView.setVisibility(View.VISIBLE);
        }
    }
}
