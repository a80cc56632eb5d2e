/*
 * Binds one tile of a user's representative-works grid: the cover image of a post and the number
 * of its images. The constructor computes the tile width from the screen and a height cap. bind
 * sizes the tile from the chosen image's aspect ratio, limits it to the cap, and asks Glide for a
 * bitmap of exactly that size.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.ScreenUtils;

import android.view.View;
import android.widget.FrameLayout;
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
import com.priratec.letukoo.bean.ImgBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppHelper;

/**
 * 个人中心-代表作
 */
public class MagnumOpusHolder extends BaseRecyclerViewHolder {

    private RelativeLayout layout;
    private ImageView imageView;
    private TextView countView;
    private RequestOptions requestOptions;
    private int imageWidth;
    private int imageHeight;
    private int maxHeight;

    public MagnumOpusHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.magnumopus_item_imgShow);
        countView = view.findViewById(R.id.magnumopus_item_txtNum);
        layout = view.findViewById(R.id.magnumopus_item_layout);

       // Two columns share the width left after two dp_15 margins: (1080 - 90) / 2 = 495 px.
       imageWidth = (ScreenUtils.getScreenWidth(BaseApplication.getAppContext()) -
                BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_15)*2)
                /2;
        // Tallest tile allowed, 1.6 times the width: 792 px for 495.
        maxHeight = (int) (imageWidth* 1.6f);

        requestOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.publish_add_img);
        requestOptions.priority(Priority.HIGH);
    }

    @Override
    public void bind(int position, Object... data) {
        RecommendBean bean = (RecommendBean) data[0];
        // With no images the count reads 0 and the method returns before changing the tile size or
        // the image.
        if (bean.getImgList() == null || bean.getImgList().isEmpty()) {
            countView.setText("0");
            return;
        }
        ImgBean imageBean = bean.getImgList().get(bean.getIndexImg());
        // 没有宽度时按正方形显示
        imageHeight = imageBean.getWidth() > 0 ? imageBean.getHeight()*imageWidth/imageBean.getWidth() : imageWidth;
        // A 1000x2000 image would give 990, which is cut to 792.
        imageHeight = imageHeight>maxHeight?maxHeight:imageHeight;

        // The cast requires the tile's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams)layout.getLayoutParams();
        lp1.width = imageWidth;
        lp1.height = imageHeight;
        layout.setLayoutParams(lp1);
        // Loads at the tile's size so the decoded bitmap matches the laid-out area.
        requestOptions.override(imageWidth,imageHeight);
        Glide.with(BaseApplication.getAppContext()).load(AppHelper.getThumbnailUrl(imageBean.getSrc())).apply(requestOptions).into(imageView);
        countView.setText(String.valueOf(bean.getImgList().size()));

    }
}
