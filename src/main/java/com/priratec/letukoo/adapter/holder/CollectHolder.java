/*
 * Shows one square grid cell for a collected feed item: a thumbnail, a duration label for videos,
 * and a check mark that appears only when the item can be chosen. The constructor finds the cell
 * size once from the screen width and applies it to the root layout. bind stores the position,
 * item and listener, which the check click handler reads when tapped. bind expects data[0] to be a
 * RecommendBean and data[1] an IDataChangeListener.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.ScreenUtils;
import app.res.util.TimeFormatter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvenor.interfaces.IDataChangeListener;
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
 * 收藏
 */

public class CollectHolder extends BaseRecyclerViewHolder {
    private RelativeLayout rootLayout;
    private ImageView imageView;
    private ImageView checkView;
    private TextView durationView;

    private RecommendBean recommend;

    private IDataChangeListener listener;
    private RequestOptions imageOptions;
    private int itemSize;

    private int position;

    public CollectHolder(View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.grid_item_root);
        imageView = itemView.findViewById(R.id.ivImage);
        checkView = itemView.findViewById(R.id.ivPhotoCheaked);
        // The click only reports the last bound item. It does not change the selection itself, so
        // the check icon changes only after the item is bound again.
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDataChange(position, recommend);
                }
            }
        });

        durationView = itemView.findViewById(R.id.txtVideoTime);
        // Screen width minus dp_10 and four dp_5 gaps, split into three columns. For example, with
        // a 1080 px screen, dp_10 = 30 px and dp_5 = 15 px, this gives (1080 - 30 - 60) / 3 = 330
        // px. Integer division drops any remainder.
        itemSize = (ScreenUtils.getScreenWidth(BaseApplication.getAppContext())
                - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_10)
                - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_5) * 4) / 3;

        // RGB_565 has no alpha and uses half the memory of ARGB_8888. centerCrop fills the square
        // cell.
        imageOptions = new RequestOptions()
                .centerCrop().format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg).error(R.mipmap.publish_add_img);
        imageOptions = imageOptions.priority(Priority.HIGH);

        // Setting the width and height to the same itemSize makes the cell square. This relies on
        // the root already having layout params.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        rootLayout.setLayoutParams(params);
    }

    @Override
    public void bind(int pos, Object... data) {
        position = pos;
        recommend = (RecommendBean) data[0];
        listener = (IDataChangeListener) data[1];
        String resUrl;
        // The match ignores case. Any other type, including null, takes the image branch.
        if ("VIDEO".equalsIgnoreCase(recommend.getFeedResType())) {
            resUrl = recommend.getVideoShowImage();
            durationView.setVisibility(View.VISIBLE);
            // The duration is rounded up before formatting, so 12.2 becomes 13.
            long duration = (long) Math.ceil(recommend.getVideoTotalTime());
            durationView.setText(TimeFormatter.formatDuration(duration));
        } else {
            // Uses the image at getIndexImg; an index outside the list throws.
            resUrl = AppHelper.getThumbnailUrl(recommend.getImgList().get(recommend.getIndexImg()).getSrc());
            durationView.setVisibility(View.GONE);
        }
        Glide.with(BaseApplication.getAppContext()).load(resUrl).apply(imageOptions).into(imageView);

        if (recommend.isCanChoose()) {
            checkView.setVisibility(View.VISIBLE);
            if (recommend.isSelected()) {
                checkView.setImageResource(R.mipmap.radio_selected);
            } else {
                checkView.setImageResource(R.mipmap.radio_normal);
            }
        } else {
            checkView.setVisibility(View.GONE);
        }
    }
}
