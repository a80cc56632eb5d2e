/*
 * Shows one club row in a RecyclerView: name, follower and feed counts, a rounded cover loaded by
 * Glide, and a join button. The constructor looks up the views and builds the cover request
 * options once. bind stores the position, club and listener in fields, and the join click handler
 * reads those fields when tapped. bind expects data[0] to be a ClubBean, data[1] an
 * IDataChangeListener and data[2] a Boolean that hides the button.
 */
package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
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

/**
 * 乐圈列表
 */

public class ClubListHolder extends BaseRecyclerViewHolder {
    private ImageView coverView;
    private TextView nameView, numView, joinView;
    private RequestOptions coverOptions;

    private IDataChangeListener listener;

    private ClubBean club;
    private int position;

    public ClubListHolder(View itemView) {
        super(itemView);
        coverView = getView(R.id.club_list_item_cover);
        nameView = getView(R.id.club_list_item_name);
        numView = getView(R.id.club_list_item_num);
        joinView = getView(R.id.club_list_item_join);

        // Corners are rounded, bitmaps decode as ARGB_8888, all disk caching is on, and the
        // main_bg colour shows while loading, with default_img shown on error.
        coverOptions = new RequestOptions()
                .transform(new RoundedCornersTransformation(5))
                .format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg).error(R.mipmap.default_img);
        // Each RequestOptions call returns the options to use, so the result is reassigned. Here
        // the decoded size is fixed to dp_50 pixels on both sides, whatever size the view has.
        coverOptions = coverOptions.override(
                BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_50),
                BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_50)
        );
        coverOptions = coverOptions.priority(Priority.HIGH);

        // Because position and club are read at click time, the click reports whatever bind stored
        // last. Before the first bind the listener is null, so the tap is ignored.
        joinView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (null != listener) {
                    listener.onDataChange(position, club);
                }
            }
        });
    }

    @Override
    public void bind(int pos, Object... data) {
        position = pos;
        club = (ClubBean) data[0];
        listener = (IDataChangeListener) data[1];
        // data[2] is unboxed, so a null there throws. True removes the button from the layout
        // entirely.
        if ((boolean) data[2]) {
            joinView.setVisibility(View.GONE);
        } else {
            joinView.setVisibility(View.VISIBLE);
            // A followed club shows dark "joined" text on a white, grey-outlined shape. Otherwise
            // it shows white "join" text on red.
            if (club.isHasFollow()) {
                joinView.setText(BaseApplication.getAppContext().getResources().getString(R.string.joined));
                joinView.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_dark_color));
                joinView.setBackgroundResource(R.drawable.shape_whitebg_greystroke_radius15);
            } else {
                joinView.setText(BaseApplication.getAppContext().getResources().getString(R.string.join));
                joinView.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white));
                joinView.setBackgroundResource(R.drawable.shape_redbg_radius15);
            }
        }
        nameView.setText(club.getGroupName());
        // The club_num format gets the follower count first and the total feed count second.
        numView.setText(String.format(BaseApplication.getAppContext().getResources().getString(R.string.club_num),
                club.getFollowUserCount(), club.getTotalFeedCount()));
        Glide.with(BaseApplication.getAppContext())
                .load(AppHelper.getThumbnailUrl(club.getIcon()))
                .apply(coverOptions).into(coverView);
    }
}
