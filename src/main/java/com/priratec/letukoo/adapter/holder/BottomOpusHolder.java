/*
 * Binds one RecommendBean into a square grid cell that shows a cover image, a count or duration
 * badge, and view, like and comment counts. The constructor sizes the cell from the screen width
 * once and builds one Glide options object and three icon drawables, which every bind then reuses.
 * bind takes the image branch when the feed type is "IMAGE" and treats any other type as video,
 * then fills the counters and shows or hides the right divider by position parity. reset clears
 * the Glide request on the cover view when the holder is recycled.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.ScreenUtils;
import app.res.util.TimeFormatter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.RoundedCornersTransformation;

/**
 * 作品
 */

public class BottomOpusHolder extends BaseRecyclerViewHolder {
    /**
     * Built once in the constructor and shared by every load from this holder: rounded corners,
     * RGB_565 decoding, full disk caching and a decode size equal to the cell.
     */
    private RequestOptions imageOptions;
    private LinearLayout rootLayout;
    private TextView numView, scanView, praiseView, commentView;
    private ImageView imageView;
    private View rightLine;
    private RelativeLayout imageLayout;
    private int itemWidth, itemHeight, imageSize;

    private RecommendBean recommend;

    private Drawable scanIcon, praiseIcon, commentIcon;

    public BottomOpusHolder(View itemView) {
        super(itemView);
        rootLayout = getView(R.id.bottom_opus_item_root);
        numView = getView(R.id.bottom_opus_item_num);
        scanView = getView(R.id.bottom_opus_item_scan);
        praiseView = getView(R.id.bottom_opus_item_praise);
        commentView = getView(R.id.bottom_opus_item_comment);
        imageView = getView(R.id.bottom_opus_item_img);
        rightLine = getView(R.id.bottom_opus_item_right_line);
        imageLayout = getView(R.id.bottom_opus_item_img_layout);

        // Half the screen width minus one dp_10 gap, so two cells fit in a row; e.g. a 1080 px
        // screen with dp_10 at 30 px gives (1080 - 30) / 2 = 525 px, and the cell is made square.
        itemWidth = (ScreenUtils.getScreenWidth(BaseApplication.getAppContext()) - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_10)) / 2;
        itemHeight = itemWidth;

        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        rootParams.height = itemHeight;
        rootParams.width = itemWidth;
        rootLayout.setLayoutParams(rootParams);

        // The image frame is one more dp_10 smaller than the cell, e.g. 525 - 30 = 495 px, which
        // leaves a margin inside the square root layout.
        imageSize = itemWidth - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_10);
        ViewGroup.LayoutParams imgParams = imageLayout.getLayoutParams();
        imgParams.width = imgParams.height = imageSize;
        imageLayout.setLayoutParams(imgParams);

        imageOptions = new RequestOptions().transform(new RoundedCornersTransformation(6))
                .format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg).error(R.mipmap.default_img);
        // Images are decoded at itemWidth x itemHeight, whatever size the image view is measured
        // at.
        imageOptions = imageOptions.override(itemWidth, itemHeight);

        scanIcon = BaseApplication.getAppContext().getDrawable(R.mipmap.icon_login_pwd_scan);
        praiseIcon = BaseApplication.getAppContext().getDrawable(R.mipmap.icon_love_litter_white);
        commentIcon = BaseApplication.getAppContext().getDrawable(R.mipmap.comment_litter_white);

        // setCompoundDrawables draws each drawable at its own bounds, so every icon gets explicit
        // bounds here; with empty bounds the icons would not show.
        scanIcon.setBounds(0, 0, BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_12),
                BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_8));
        praiseIcon.setBounds(0, 0, BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_10),
                BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_8));
        commentIcon.setBounds(0, 0, BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_12),
                BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_9));

        scanView.setCompoundDrawables(scanIcon, null, null, null);
        praiseView.setCompoundDrawables(praiseIcon, null, null, null);
        commentView.setCompoundDrawables(commentIcon, null, null, null);
    }

    @Override
    public void bind(int pos, Object... data) {
        // data[0] must be a RecommendBean; any other type throws ClassCastException.
        recommend = (RecommendBean) data[0];
        if ("IMAGE".equals(recommend.getFeedResType())) {
            if (recommend.getImgList() != null && !recommend.getImgList().isEmpty()) {
                RequestBuilder<Bitmap> requestBuilder
                        = Glide.with(BaseApplication.getAppContext()).asBitmap();
                // getIndexImg picks which image is the cover and must lie inside the list range,
                // or get throws; the source is passed through getThumbnailUrl before loading.
                requestBuilder.load(AppHelper.getThumbnailUrl(recommend.getImgList().get(recommend.getIndexImg()).getSrc()));

                requestBuilder.apply(imageOptions).into(imageView);

                numView.setText(String.valueOf(recommend.getImgList().size()));
            } else {
                // An image feed with a null or empty list shows a count of 0 and starts no image
                // load.
                numView.setText("0");
            }
            // The image icon is set again on every image bind because the video branch removes it
            // and the same holder can show either type.
            numView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_litter, 0, 0, 0);
        } else {
            //视频
            numView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // Video cells show the duration in the badge instead of an image count, with the icon
            // cleared; getVideoTotalTime is cast to long before formatting.
            numView.setText(TimeFormatter.formatDuration((long) recommend.getVideoTotalTime()));

            RequestBuilder<Bitmap> requestBuilder
                    = Glide.with(BaseApplication.getAppContext()).asBitmap();
            // A video's cover comes from its show-image field through getVideoUrl and is loaded
            // with the same options as image cells.
            requestBuilder.load(AppHelper.getVideoUrl(recommend.getVideoShowImage()));

            requestBuilder.apply(imageOptions).into(imageView);
        }
        // The three counters are filled for both feed types after the branch.
        scanView.setText(String.valueOf(recommend.getViewCount()));
        praiseView.setText(String.valueOf(recommend.getLikeCount()));
        commentView.setText(String.valueOf(recommend.getCommentsCount()));

        // 奇数位置不显示右侧分割线
        if (pos % 2 == 1) {
            // INVISIBLE keeps the line's space; in a two-column grid the cell at position 3 hides
            // its line while cells at 0, 2 and 4 show it.
            rightLine.setVisibility(View.INVISIBLE);
        } else {
            rightLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (null != imageView) {
            // Cancels any pending request and releases the image for this view, so a recycled cell
            // does not briefly show a cover from an earlier bind.
            Glide.with(BaseApplication.getAppContext()).clear(imageView);
        }
    }
}
