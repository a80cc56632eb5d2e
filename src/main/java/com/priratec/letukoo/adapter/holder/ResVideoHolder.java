/*
 * Shows one local video in a picker grid as a square tile. The tile carries the video's
 * first-frame image, a radio mark for selection, a duration label and a video icon. The
 * constructor sizes the tile from the screen width and builds the Glide options. bind fills
 * everything from a PublishResBean.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.ScreenUtils;
import app.res.util.TimeFormatter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.PublishResBean;

public class ResVideoHolder extends BaseRecyclerViewHolder {

    private ImageView tagImage;
    private ImageView selectImage;
    private TextView durationText;
    private ImageView videoImage;
    private PublishResBean resBean;
    private RequestOptions glideOptions;

    public ResVideoHolder(View itemView) {
        super(itemView);
        tagImage = getView(R.id.res_video_item_tag);
        selectImage = getView(R.id.res_video_item_select);
        durationText = getView(R.id.res_video_item_time);
        videoImage = getView(R.id.res_video_item_video);


        // A plain third of the screen width, with no gap subtracted, is used for both sides. A
        // 1080 px screen gives a 360 x 360 tile.
        int imageSize = ScreenUtils.getScreenWidth(BaseApplication.getAppContext()) / 3;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tagImage.getLayoutParams();
        lp.width = imageSize;
        lp.height = imageSize;
        tagImage.setLayoutParams(lp);

        // The settings are the same as the photo tile's, except that a failed load shows the
        // background colour.
        glideOptions = new RequestOptions().centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.main_bg)
                .error(R.color.main_bg);
        glideOptions.priority(Priority.HIGH);
    }

    @Override
    public void bind(int position, Object... params) {
        resBean = (PublishResBean) params[0];
        // Loads the stored first-frame image file, not the video itself.
        Glide.with(BaseApplication.getAppContext())
                .load("file://" + resBean.getVideoFirstFrame())
                .apply(glideOptions)
                .into(tagImage);

        if (resBean.isSelected()) {
            selectImage.setImageResource(R.mipmap.radio_selected);
        } else {
            selectImage.setImageResource(R.mipmap.radio_normal);
        }

        // The duration goes through TimeFormatter.formatTime, not the formatSeconds used for feed
        // rows.
        durationText.setText(TimeFormatter.formatTime(resBean.getDuration()));
        videoImage.setImageResource(R.mipmap.video);
    }
}
