/*
 * Lays out one or two images side by side across the row width, sizing them from the pixel sizes
 * in an AlbumDescBean, and loads them with Glide at those sizes. bind takes the bean and a
 * DataChangeListener as its first two arguments. A tap on either image sends the bean's P1 or P2
 * value to that listener. The usable width is the screen width minus two dp_15 margins, worked out
 * once in the constructor.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.ScreenUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.AlbumDescBean;
import com.priratec.letukoo.utlis.AppHelper;

/**
 * Description: 动漫简介图holder
 */
public class AlbumDescHolder extends BaseRecyclerViewHolder {
    private ImageView imageView1;
    private ImageView imageView2;
    private int imageWidth1;
    private int imageWidth2;
    private int imageHeight;
    private AlbumDescBean data;
    private DataChangeListener listener;
    private int maxWidth;
    private RequestOptions glideOptions;

    public AlbumDescHolder(View itemView) {
        super(itemView);
        imageView1 = getView(R.id.album_desc_item_img1);
        imageView2 = getView(R.id.album_desc_item_img2);
        // One options object serves every load in this holder; its override is set to each view's
        // size just before that view's load.
        glideOptions = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.color.main_bg).error(R.mipmap.default_img).priority(Priority.HIGH);
        maxWidth = ScreenUtils.getScreenWidth(BaseApplication.getAppContext());
        maxWidth -= BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_15) * 2;
        imageView1.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Reads data and listener at tap time, so the values from the latest bind are
                // used; before any bind the listener is null and the tap does nothing.
                if (listener != null) {
                    listener.onDataChange(data.getP1());
                }
            }
        });
        imageView2.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onDataChange(data.getP2());
                }
            }
        });

    }

    @Override
    public void bind(int position, Object... paramArray) {
        data = (AlbumDescBean) paramArray[0];
        listener = (DataChangeListener) paramArray[1];
        if (data.getImg1() != null && data.getImg2() != null) {
            int img1Width = data.getImg1().getWidth();
            int img1Height = data.getImg1().getHeight();
            int img2Width = data.getImg2().getWidth();
            int img2Height = data.getImg2().getHeight();
            // Leaves a dp_3 gap between the two images; this local shadows the field only inside
            // the two-image branch.
            int maxWidth = this.maxWidth - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_3);
            // Equal widths split the row evenly and share one scale. Example: maxWidth 1000 and
            // images 600x400 and 600x800 give each 500, scale 500/600, heights about 333 and 667,
            // averaged to 500.
            if (img1Width == img2Width) {
                imageWidth1 = maxWidth / 2;
                imageWidth2 = imageWidth1;
                float per = imageWidth1 * 1.0f / img1Width;
                imageHeight = (int) ((img1Height * per + img2Height * per) / 2);
            } else {
                // Unequal widths split the row in proportion to the source widths, and the height
                // is the average of both images scaled to their new widths. Example: 300x300 and
                // 700x350 in 1000 give widths 300 and 700, heights 300 and 350, so 325.
                imageWidth1 = (int) (img1Width * 1.0f / (img1Width + img2Width) * maxWidth);
                imageWidth2 = (int) (img2Width * 1.0f / (img1Width + img2Width) * maxWidth);
                imageHeight = (int) ((img1Height * (imageWidth1 * 1.0f / img1Width) + img2Height * (imageWidth2 * 1.0f / img2Width)) / 2);
            }

            // Both views get the same imageHeight; the cast needs the views to sit in a
            // LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
            layoutParams.width = imageWidth1;
            layoutParams.height = imageHeight;
            imageView1.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
            layoutParams2.width = imageWidth2;
            layoutParams2.height = imageHeight;
            imageView2.setLayoutParams(layoutParams2);

            // Made visible again because a recycled holder may have hidden it in the single-image
            // branch.
            imageView2.setVisibility(View.VISIBLE);
            glideOptions.override(imageWidth1, imageHeight);
            String imagePath = AppHelper.getDetailImageUrl(data.getImg1().getSrc());
            Glide.with(BaseApplication.getAppContext()).load(imagePath).apply(glideOptions).into(imageView1);
            glideOptions.override(imageWidth2, imageHeight);
            String imagePath2 = AppHelper.getDetailImageUrl(data.getImg2().getSrc());
            Glide.with(BaseApplication.getAppContext()).load(imagePath2).apply(glideOptions).into(imageView2);
        } else {
            // Runs when either image is missing and uses only the first one, at the full field
            // width without the dp_3 gap, keeping its aspect ratio. Example: 800x600 at width 1000
            // gives height 750.
            imageView2.setVisibility(View.GONE);
            int imgWidth = data.getImg1().getWidth();
            int imgHeight = data.getImg1().getHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
            layoutParams.width = maxWidth;
            layoutParams.height = (int) (imgHeight * layoutParams.width * 1.0f / imgWidth);
            imageView1.setLayoutParams(layoutParams);
            glideOptions.override(layoutParams.width, layoutParams.height);
            String path = AppHelper.getDetailImageUrl(data.getImg1().getSrc());
            Glide.with(BaseApplication.getAppContext()).load(path).apply(glideOptions).into(imageView1);

        }

    }


}
