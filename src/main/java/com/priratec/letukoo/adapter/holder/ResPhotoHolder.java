/*
 * Shows one local image in a three-column picker grid, with a radio mark for its selection state.
 * The constructor sets the thumbnail height once from the screen width and builds the Glide
 * options. bind loads the bean's file path and picks the selected or normal mark.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.ScreenUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.PublishResBean;

/**
 * 要引用本地文件，添加file://
 * holder
 */

public class ResPhotoHolder extends BaseRecyclerViewHolder {

    private ImageView tagImage;
    private ImageView selectImage;
    private PublishResBean resBean;
    private RequestOptions glideOptions;

    public ResPhotoHolder(View itemView) {
        super(itemView);
        tagImage = getView(R.id.res_photo_item_tag);
        selectImage = getView(R.id.res_photo_item_select);

        // The screen width minus two dp_3 gaps, split three ways. For example, if dp_3 is 9 px, a
        // 1080 px screen gives (1080 - 18) / 3 = 354. Only the height is set; the width comes from
        // the layout.
        int imageSize = (ScreenUtils.getScreenWidth(BaseApplication.getAppContext()) - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_3) * 2) / 3;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tagImage.getLayoutParams();
        lp.height = imageSize;
        tagImage.setLayoutParams(lp);

        // RGB_565 uses half the memory per pixel of ARGB_8888. RESOURCE caches only the decoded,
        // cropped result, and a failed load shows the default image rather than the background
        // colour.
        glideOptions = new RequestOptions().centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img);
        glideOptions.priority(Priority.HIGH);
    }

    @Override
    public void bind(int position, Object... params) {
        resBean = (PublishResBean) params[0];
        Glide.with(BaseApplication.getAppContext())
                .load("file://" + resBean.getPath())
                .apply(glideOptions)
                .into(tagImage);

        // The mark is set on every bind because reused rows would otherwise keep the previous
        // item's state.
        if (resBean.isSelected()) {
            selectImage.setImageResource(R.mipmap.radio_selected);
        } else {
            selectImage.setImageResource(R.mipmap.radio_normal);
        }
    }
}
