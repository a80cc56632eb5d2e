/*
 * Binds one RecommendBean into a two-column card whose cover height follows the image's aspect
 * ratio, with an avatar, nickname, like count and an optional description. The constructor works
 * out the column width and the minimum and maximum cover heights once. bind then loads the avatar,
 * chooses the image or video branch, sizes the cover container and loads the cover into it. One
 * Glide options object serves both loads, and override is called on it before each one. reset
 * clears the Glide requests on both the cover and the avatar views.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.ScreenUtils;
import app.res.util.TimeFormatter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvenor.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.ImgBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppHelper;

/**
 * 乐圈详情的精选
 */

public class ClubDescRecommendHolder extends BaseRecyclerViewHolder {
    private ImageView tagImage;
    private TextView contentView, nameView, loveView, tagNumView;
    private CircleImageView headView;
    private RelativeLayout tagLayout;

    private RequestOptions imageOptions;
    private RecommendBean recommend;
    private int itemWidth, imageHeight, minImageHeight, maxImageHeight;
    private int headSize;

    public ClubDescRecommendHolder(View itemView) {
        super(itemView);
        tagImage = getView(R.id.club_recomomend_item_tag);
        contentView = getView(R.id.club_recomomend_item_content);
        headView = getView(R.id.club_recomomend_item_head);
        nameView = getView(R.id.club_recomomend_item_name);
        loveView = getView(R.id.club_recomomend_item_love);
        tagNumView = getView(R.id.club_recomomend_item_tag_num);
        tagLayout = getView(R.id.club_recomomend_item_tag_layout);

        // Screen width minus two dp_15 margins and two dp_2 gaps, halved for two columns; e.g.
        // 1080 px with dp_15 at 45 px and dp_2 at 6 px gives (1080 - 90 - 12) / 2 = 489 px.
        itemWidth = (ScreenUtils.getScreenWidth(BaseApplication.getAppContext())
                - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_15) * 2
                - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_2) * 2) / 2;

        // With itemWidth at 489 these come to 391 and 880 px after truncation to int.
        minImageHeight = (int) (itemWidth * 0.8f);
        maxImageHeight = (int) (itemWidth * 1.8f);

        imageOptions = new RequestOptions()
                .centerCrop().format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg).error(R.color.main_bg);
        // High priority lets these loads run ahead of normal-priority Glide requests.
        imageOptions = imageOptions.priority(Priority.HIGH);

        // Decode size for the avatar, so that it is requested at head size rather than cover size.
        headSize = BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_18);
    }

    @Override
    public void bind(int pos, Object... data) {
        // data[0] must be a RecommendBean and data[1] a non-null Boolean; a null flag throws on
        // unboxing.
        recommend = (RecommendBean) data[0];
        // A true flag hides the description and false shows getFeedDesc.
        if (!(Boolean) data[1]) {
            contentView.setText(recommend.getFeedDesc());
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        nameView.setText(recommend.getNickName());
        loveView.setText(String.valueOf(recommend.getLikeCount()));
        // override is called on the shared options just before each load: here with the avatar
        // size, and again with the cover size before the cover load further down.
        imageOptions.override(headSize, headSize);
        RequestBuilder<Bitmap> requestBuilder
                = Glide.with(BaseApplication.getAppContext()).asBitmap();
        requestBuilder.load(AppHelper.getImageUrl(recommend.getAvatar()));
        requestBuilder.apply(imageOptions).into(headView);

        String resUrl;
        if ("IMAGE".equals(recommend.getFeedResType())) {
            tagNumView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_litter, 0, 0, 0);
            if (recommend.getImgList() != null && recommend.getImgList().size() > 0) {
                ImgBean imgBean = recommend.getImgList().get(recommend.getIndexImg());
                // Scales the column width by the image's height-to-width ratio in integer math;
                // e.g. a 1000 x 2500 image in a 489 px column gives 489 * 2500 / 1000 = 1222, and
                // a zero width falls back to a square.
                imageHeight = imgBean.getWidth() > 0 ? itemWidth * imgBean.getHeight() / imgBean.getWidth() : itemWidth;
                resUrl = AppHelper.getThumbnailUrl(recommend.getImgList().get(recommend.getIndexImg()).getSrc());

                // The count badge appears only when there are two or more images.
                if (recommend.getImgList().size() > 1) {
                    tagNumView.setVisibility(View.VISIBLE);
                    tagNumView.setText(String.valueOf(recommend.getImgList().size()));
                } else {
                    tagNumView.setVisibility(View.GONE);
                }
            } else {
                // With no images there is no cover URL and no count badge.
                resUrl = "";
                tagNumView.setVisibility(View.GONE);
            }
            // 图片高度限制在宽度的 0.8 ~ 1.8 倍之间
            if (imageHeight < minImageHeight) {
                imageHeight = minImageHeight;
            } else if (imageHeight > maxImageHeight) {
                // The 1222 px example above is cut down to 880.
                imageHeight = maxImageHeight;
            }
        } else {
            // Video covers are always square and are not clamped; the badge shows the duration and
            // its icon is removed.
            imageHeight = itemWidth;
            resUrl = AppHelper.getVideoUrl(recommend.getVideoShowImage());
            tagNumView.setVisibility(View.VISIBLE);
            tagNumView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tagNumView.setText(TimeFormatter.formatDuration((long) recommend.getVideoTotalTime()));
        }
        // The cast requires tagLayout's parent to be a LinearLayout, or it throws
        // ClassCastException; the container is sized before the load so the cover fills the
        // computed box.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagLayout.getLayoutParams();
        params.width = itemWidth;
        params.height = imageHeight;
        tagLayout.setLayoutParams(params);
        imageOptions.override(itemWidth, imageHeight);
        // Unlike the avatar, the cover is loaded without asBitmap and center-cropped to itemWidth
        // x imageHeight.
        Glide.with(BaseApplication.getAppContext()).load(resUrl).apply(imageOptions).into(tagImage);
    }

    @Override
    public void reset() {
        super.reset();
        if (null != tagImage) {
            Glide.with(BaseApplication.getAppContext()).clear(tagImage);
        }
        // The avatar view is cleared too, since bind loads into both views.
        if (null != headView) {
            Glide.with(BaseApplication.getAppContext()).clear(headView);
        }
    }
}
