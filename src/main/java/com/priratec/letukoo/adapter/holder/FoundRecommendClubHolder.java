/*
 * Binds a two-column recommendation card: a cover image, an optional video badge, the description,
 * the author's avatar and name, and an optional like count. The constructor fixes the top area's
 * height once at two thirds of the column width, so every card of this type has the same cover
 * size. bind takes a RecommendBean and a mode flag; the flag decides whether the like count is
 * shown and whether the video badge depends on the feed type. The cover comes from the chosen
 * image of an IMAGE feed, or from the video preview image for any other feed type.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.ScreenUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * 發現-推薦
 */
public class FoundRecommendClubHolder extends BaseRecyclerViewHolder {

    private ImageView       tagView;
    private ImageView       videoIconView;
    private TextView        contentView;

    private CircleImageView avatarView;
    private TextView        nameView;
    private TextView        loveView;

    private RelativeLayout topLayout;

    private RequestOptions requestOptions;
    private int itemWidth;
    private int itemHeight;
    private RecommendBean recommend;

    public FoundRecommendClubHolder(View view) {
        super(view);
        tagView = getView(R.id.found_club_recomomend_item_tag);
        videoIconView = getView(R.id.found_club_recomomend_item_video);
        contentView = getView(R.id.found_club_recomomend_item_content);
        avatarView = getView(R.id.found_club_recomomend_item_head);
        nameView = getView(R.id.found_club_recomomend_item_name);
        loveView = getView(R.id.found_club_recomomend_item_love_num);
        topLayout = getView(R.id.found_club_recomomend_item_top_layout);

        // Column width is the screen width minus two dp_15 margins and one dp_10 gap, halved.
        // Example: a 1080 px screen with dp_15 = 45 px and dp_10 = 30 px gives (1080 - 90 - 30) /
        // 2 = 480.
        itemWidth = (ScreenUtils.getScreenWidth(BaseApplication.getAppContext()) -
                BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_15)*2-
                BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_10))
                /2;
        // Two thirds of the width, computed in float and then truncated: 480 gives 320.
        itemHeight = (int) (itemWidth*2.0f/3);
        // The cast requires the top layout's parent to be a LinearLayout.
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        topLayoutParams.height =  itemHeight;
        topLayout.setLayoutParams(topLayoutParams);

        requestOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg)
                .error(R.color.main_bg);
        requestOptions.priority(Priority.HIGH);
    }

    @Override
    public void bind(int position, Object... data) {
        recommend = (RecommendBean) data[0];
        // data[1] must be a Boolean; unboxing null throws NullPointerException.
        boolean isLove = (boolean) data[1];
        // In like mode the video badge is visible whatever the feed type.
        if (isLove) {
            videoIconView.setVisibility(View.VISIBLE);
            loveView.setVisibility(View.VISIBLE);
            loveView.setText(String.valueOf(recommend.getLikeCount()));
            // The heart colour follows isHasFollowUser; the heart is placed at the start of the
            // count text.
            if (recommend.isHasFollowUser()){
                loveView.setCompoundDrawablesRelativeWithIntrinsicBounds( R.mipmap.icon_love_red_litter,0,0,0);
            }else{
                loveView.setCompoundDrawablesRelativeWithIntrinsicBounds( R.mipmap.icon_love_grey_litter,0,0,0);
            }
        } else{
            // Outside like mode only non-IMAGE feeds get the badge, and the like count is hidden.
            if ("IMAGE".equals(recommend.getFeedResType())){
                videoIconView.setVisibility(View.GONE);
            }else{
                videoIconView.setVisibility(View.VISIBLE);
            }
            loveView.setVisibility(View.GONE);
        }
        nameView.setText(recommend.getNickName());
        contentView.setText(recommend.getFeedDesc());
        Glide.with(BaseApplication.getAppContext())
                .asBitmap()
                .load(AppHelper.getImageUrl(recommend.getAvatar()))
                .apply(requestOptions)
                .into(avatarView);
        if ("IMAGE".equals(recommend.getFeedResType())){
            // Uses the image at getIndexImg in the image list; an index outside the list throws
            // IndexOutOfBoundsException.
            Glide.with(BaseApplication.getAppContext())
                    .asBitmap()
                    .load(AppHelper.getThumbnailUrl(recommend.getImgList().get(recommend.getIndexImg()).getSrc()))
                    .apply(requestOptions)
                    .into(tagView);
        }else{
            Glide.with(BaseApplication.getAppContext())
                    .asBitmap()
                    .load(AppHelper.getVideoUrl(recommend.getVideoShowImage()))
                    .apply(requestOptions)
                    .into(tagView);
        }
    }
}
