/*
 * Binds one club cell: a rounded thumbnail of the club icon and the group name, both from the
 * ClubBean in datas[0]. The image request setup is built once per holder and reused for every
 * bind. This holder adds no click handling.
 */
package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.RoundedCornersTransformation;

public class PublishClubHolder extends BaseRecyclerViewHolder {
    private ClubBean club;
    private ImageView coverView;
    private TextView titleView;
    private RequestOptions imageOptions;
    public PublishClubHolder(View itemView) {
        super(itemView);
        coverView=getView(R.id.publish_club_selected_item_cover);
        titleView=getView(R.id.publish_club_selected_item_title);
        // Corners are rounded with radius 5 and the image is requested as a dp_50 square. Both the
        // placeholder and the error image are the main_bg color, so a failed load looks the same
        // as one still in progress.
        imageOptions=new RequestOptions()
                .transform(new RoundedCornersTransformation(5))
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.main_bg)
                .error(R.color.main_bg)
                .override(BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_50))
                .priority(Priority.HIGH);
    }

    @Override
    public void bind(int position, Object... datas) {
        club= (ClubBean) datas[0];
        Glide.with(BaseApplication.getAppContext()).load(AppHelper.getThumbnailUrl(club.getIcon())).apply(imageOptions).into(coverView);
        titleView.setText(club.getGroupName());
    }
}
