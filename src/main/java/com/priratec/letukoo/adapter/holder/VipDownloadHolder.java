/*
 * Fills one square grid cell in an image download list, showing the image thumbnail with rounded
 * corners and a checkbox. The constructor sizes the whole cell to half the usable screen width.
 * bind only copies the bean's selected flag into the checkbox, and no change listener is attached
 * in this class.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.ScreenUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.ImgBean;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.RoundedCornersTransformation;

public class VipDownloadHolder extends BaseRecyclerViewHolder {

    private ImgBean img;
    private ImageView coverImage;
    private CheckBox checkBox;
    private int itemWidth;
    private int itemHeight;
    private int imageSize;
    private RequestOptions requestOptions;

    public VipDownloadHolder(View itemView) {
        super(itemView);
        coverImage = getView(R.id.vip_download_item_cover);
        checkBox = getView(R.id.vip_download_item_check);
        int screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getAppContext());
        // Two cells share the screen width after two dp_15 margins. For example, 1080 px with a 45
        // px margin gives (1080 - 90) / 2 = 495 px.
        itemWidth = (screenWidth - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_15) * 2) / 2;
        itemHeight = itemWidth;
        // The decode size is the cell width minus dp_5; for example, 495 - 15 = 480 px when dp_5
        // resolves to 15 px.
        imageSize = itemWidth - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_5);
        // itemView must already have layout params, which it gets when inflated against a parent.
        // If the params are null, the next line throws a NullPointerException.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = itemHeight;
        params.width = itemWidth;
        itemView.setLayoutParams(params);
        // DiskCacheStrategy.ALL caches both the source and the transformed result, unlike the
        // RESOURCE strategy in the search holders.
        requestOptions = new RequestOptions()
                .transform(new RoundedCornersTransformation(5))
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img)
                .override(imageSize, imageSize)
                .priority(Priority.HIGH);
    }

    @Override
    public void bind(int position, Object... data) {
        img = (ImgBean) data[0];
        Glide.with(BaseApplication.getAppContext())
                .asBitmap()
                .load(AppHelper.getThumbnailUrl(img.getSrc()))
                .apply(requestOptions)
                .into(coverImage);
        // The checkbox is set on every bind, so a recycled cell never keeps the previous image's
        // checked state.
        checkBox.setChecked(img.isSelected());
    }
}
