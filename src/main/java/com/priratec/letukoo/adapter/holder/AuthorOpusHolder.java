/*
 * Draws one square tile in an author's works grid of three tiles per row, showing an image
 * thumbnail or a video cover with a video icon, chosen by the RecommendBean's feed type. The tile
 * and image sizes are fixed in the constructor from the screen width. bind only loads the picture
 * and toggles the icon and the right divider.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.ScreenUtils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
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
 * Description: 作者详情中的作品展示holder
 */
public class AuthorOpusHolder extends BaseRecyclerViewHolder {
    private ImageView tagView;
    private ImageView videoIcon;
    private RecommendBean data;
    private RelativeLayout rootLayout;
    private int imageSize;
    private int itemSize;
    private int itemHeight;
    private View rightLine;
    private RequestOptions requestOptions;

    public AuthorOpusHolder(View itemView) {
        super(itemView);
        rootLayout = getView(R.id.author_opus_item_root);
        rightLine = getView(R.id.author_opus_item_right_line);
        tagView = getView(R.id.author_opus_item_tag);
        videoIcon = getView(R.id.author_opus_item_video);
        videoIcon.setImageResource(R.mipmap.video);
        // The tile side is a third of the screen width minus two dp_15 margins. Example: a 1080px
        // screen with dp_15 at 45px gives (1080 - 90) / 3 = 330.
        itemSize = ScreenUtils.getScreenWidth(BaseApplication.getAppContext()) - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_15) * 2;
        itemSize /= 3;
        itemHeight = itemSize;
        int padding = BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_5);
        // The picture is dp_5 smaller than the tile.
        imageSize = itemSize - padding;
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.height = itemHeight;
        layoutParams.width = itemSize;
        rootLayout.setLayoutParams(layoutParams);
        requestOptions = new RequestOptions().transform(new RoundedCornersTransformation(5)).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.main_bg).error(R.mipmap.default_img);
        // Glide is asked for a square of the picture's size, so each tile requests a bitmap of the
        // same dimensions.
        requestOptions = requestOptions.override(imageSize, imageSize).priority(Priority.HIGH);
    }

    @Override
    public void bind(int position, Object... paramArray) {
        data = (RecommendBean) paramArray[0];
        // Only the exact string "IMAGE" takes the image path, using the imgList entry at indexImg;
        // any other type, null included, is shown as a video cover.
        if ("IMAGE".equals(data.getFeedResType())) {
            String imagePath = AppHelper.getThumbnailUrl(data.getImgList().get(data.getIndexImg()).getSrc());
            RequestBuilder<Bitmap> requestBuilder = Glide.with(BaseApplication.getAppContext()).asBitmap();
            requestBuilder.load(imagePath);
            requestBuilder.apply(requestOptions).into(tagView);
            videoIcon.setVisibility(View.GONE);
        } else {
            String videoImagePath = AppHelper.getVideoUrl(data.getVideoShowImage());
            RequestBuilder<Bitmap> requestBuilder = Glide.with(BaseApplication.getAppContext()).asBitmap();
            requestBuilder.load(videoImagePath);
            requestBuilder.apply(requestOptions).into(tagView);
            videoIcon.setVisibility(View.VISIBLE);
        }
        // Positions 2, 5, 8 and so on end a row of three, so their right divider is hidden;
        // INVISIBLE still keeps the divider's space.
        if (position % 3 == 2) {
            rightLine.setVisibility(View.INVISIBLE);
        } else {
            rightLine.setVisibility(View.VISIBLE);
        }
    }
}
