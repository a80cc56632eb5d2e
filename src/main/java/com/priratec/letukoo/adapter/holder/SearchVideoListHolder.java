/*
 * Fills one video row of search results with the poster's avatar, nickname, a follow label and a
 * cover image as wide as the screen. The constructor sizes the cover container and builds one set
 * of Glide options that the avatar and the cover share. Two click handlers report through the
 * listener using the position and bean stored by the latest bind. A tap on the follow label sends
 * (position, video), and a tap on the avatar adds a trailing 1 so the listener can tell the two
 * apart.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.ScreenUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppHelper;

public class SearchVideoListHolder extends BaseRecyclerViewHolder {

    private RecommendBean video;
    private TextView nameText, attentionText;
    private CircleImageView headImage;
    private ImageView coverImage;
    private RelativeLayout imgLayout;
    private RequestOptions requestOptions;
    private int position;
    private IDataChangeListener listener;

    public SearchVideoListHolder(View itemView) {
        super(itemView);
        nameText = getView(R.id.search_videolist_item_name);
        attentionText = getView(R.id.search_videolist_item_attention);
        headImage = getView(R.id.search_videolist_item_head);
        coverImage = getView(R.id.search_videolist_item_img);
        imgLayout = getView(R.id.search_videolist_item_img_layout);
        int screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getAppContext());
        // The height is half the screen width, computed in float and truncated. For example, a
        // 1080 px screen gives 540 px and a 1081 px screen also gives 540 px.
        int imageHeight = (int) (screenWidth * 1.0f / 2);
        // The cast needs the container's parent to be a LinearLayout.
        LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) imgLayout.getLayoutParams();
        imgLayoutParams.width = screenWidth;
        imgLayoutParams.height = imageHeight;
        imgLayout.setLayoutParams(imgLayoutParams);
        // The avatar is also decoded at the full-width override size, and a failed load shows the
        // background colour instead of an image.
        requestOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.main_bg)
                .error(R.color.main_bg)
                .override(screenWidth, imageHeight)
                .priority(Priority.HIGH);
        attentionText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null)
                    listener.onDataChange(position, video);
            }
        });
        headImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The extra argument 1 marks an avatar tap, as opposed to the two-argument follow
                // call above.
                if (listener != null)
                    listener.onDataChange(position, video, 1);
            }
        });
    }

    @Override
    public void bind(int position, Object... data) {
        this.position = position;
        video = (RecommendBean) data[0];
        // Callers must pass a RecommendBean first and an IDataChangeListener second.
        listener = (IDataChangeListener) data[1];
        Glide.with(BaseApplication.getAppContext())
                .load(AppHelper.getImageUrl(video.getAvatar()))
                .apply(requestOptions)
                .into(headImage);
        nameText.setText(video.getNickName());
        // Unlike the user row, the label stays visible in both states and only its text changes.
        if (video.isHasFollowUser())
            attentionText.setText(BaseApplication.getAppContext().getResources().getString(R.string.home_has_attention));
        else
            attentionText.setText(BaseApplication.getAppContext().getResources().getString(R.string.home_add_attention));
        // The cover URL goes through getThumbnailUrl, while the avatar goes through getImageUrl.
        Glide.with(BaseApplication.getAppContext())
                .load(AppHelper.getThumbnailUrl(video.getVideoShowImage()))
                .apply(requestOptions)
                .into(coverImage);
    }

    @Override
    public void reset() {

    }
}
