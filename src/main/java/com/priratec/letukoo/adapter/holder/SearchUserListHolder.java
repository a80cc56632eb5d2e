/*
 * Fills one user row of search results with the avatar, nickname, a follow button and up to three
 * square previews of the user's latest feeds. The constructor sizes the three preview views once
 * and builds a single set of Glide options that every image in the row shares. bind stores the
 * position, user and listener, and the follow-button click reads those fields. A click therefore
 * reports the most recently bound user, and does nothing before the first bind.
 */
package com.priratec.letukoo.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
import com.selvenor.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.res.util.ScreenUtils;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.AppHelper;

public class SearchUserListHolder extends BaseRecyclerViewHolder {

    private UserBean user;
    private TextView nameText;
    private TextView attentionText;
    private CircleImageView headImage;
    private ImageView image1, image2, image3;
    private RequestOptions requestOptions;
    private int position;
    private DataChangeListener listener;

    public SearchUserListHolder(View itemView) {
        super(itemView);
        nameText = getView(R.id.search_userlist_item_name);
        attentionText = getView(R.id.search_userlist_item_attention);
        headImage = getView(R.id.search_userlist_item_head);
        image1 = getView(R.id.search_userlist_item_img1);
        image2 = getView(R.id.search_userlist_item_img2);
        image3 = getView(R.id.search_userlist_item_img3);
        // The three previews share the screen width after two outer margins and two gaps between
        // them. For example, with a 1080 px screen, dp_15 at 45 px and dp_8 at 24 px, the width is
        // (1080 - 45 - 45 - 48) / 3 = 314 px. Integer division drops any remainder.
        int screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getAppContext());
        int marginLeft = BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_15);
        int marginRight = BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_15);
        int widthMargin = BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_8);
        int itemWidth = (screenWidth - marginLeft - marginRight - widthMargin * 2) / 3;
        // The cast needs the previews' parent to be a LinearLayout, otherwise a ClassCastException
        // is thrown here.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.width = itemWidth;
        params1.height = itemWidth;
        image1.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.width = itemWidth;
        params2.height = itemWidth;
        image2.setLayoutParams(params2);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.width = itemWidth;
        params3.height = itemWidth;
        image3.setLayoutParams(params3);
        // override decodes every image to the itemWidth square, and the avatar loaded in bind uses
        // these same options.
        requestOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img)
                .override(itemWidth, itemWidth)
                .priority(Priority.HIGH);
        attentionText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The listener is null until bind has run.
                if (listener != null)
                    listener.onDataChange(position, user);
            }
        });
    }

    @Override
    public void bind(int position, Object... data) {
        this.position = position;
        // Callers must pass a UserBean first and a DataChangeListener second. A wrong type throws
        // ClassCastException, and fewer than two arguments throws ArrayIndexOutOfBoundsException.
        user = (UserBean) data[0];
        listener = (DataChangeListener) data[1];
        Glide.with(BaseApplication.getAppContext())
                .load(AppHelper.getImageUrl(user.getAvatar()))
                .apply(requestOptions)
                .into(headImage);
        nameText.setText(user.getNickName());
        // For followed users the text is still updated but the button is hidden. Both branches set
        // visibility, so a recycled row never keeps the previous user's state.
        if (user.isHasFollow()) {
            attentionText.setText(BaseApplication.getAppContext().getResources().getString(R.string.home_has_attention));
            attentionText.setVisibility(View.GONE);
        } else {
            attentionText.setVisibility(View.VISIBLE);
            attentionText.setText(BaseApplication.getAppContext().getResources().getString(R.string.home_add_attention));
        }
        // preview of the first three latest feeds: first image, or the video cover
        String i1 = null, i2 = null, i3 = null;
        if (user.getLatestFeedList() != null)
            for (int i = 0; i < user.getLatestFeedList().size(); i++) {
                // Only indexes 0 to 2 fill a slot, and later feeds are skipped.
                if (i == 0) {
                    // The constant goes first, so a null res type is handled safely and takes the
                    // video branch, which reads getVideoShowImage. Any type other than "IMAGE" is
                    // treated the same way.
                    if ("IMAGE".equals(user.getLatestFeedList().get(i).getFeedResType())) {
                        if (user.getLatestFeedList().get(i).getImgList() != null && user.getLatestFeedList().get(i).getImgList().size() > 0)
                            i1 = user.getLatestFeedList().get(i).getImgList().get(0).getSrc();
                    } else
                        i1 = user.getLatestFeedList().get(i).getVideoShowImage();
                } else if (i == 1) {
                    if ("IMAGE".equals(user.getLatestFeedList().get(i).getFeedResType())) {
                        if (user.getLatestFeedList().get(i).getImgList() != null && user.getLatestFeedList().get(i).getImgList().size() > 0)
                            i2 = user.getLatestFeedList().get(i).getImgList().get(0).getSrc();
                    } else
                        i2 = user.getLatestFeedList().get(i).getVideoShowImage();
                } else if (i == 2) {
                    if ("IMAGE".equals(user.getLatestFeedList().get(i).getFeedResType())) {
                        if (user.getLatestFeedList().get(i).getImgList() != null && user.getLatestFeedList().get(i).getImgList().size() > 0)
                            i3 = user.getLatestFeedList().get(i).getImgList().get(0).getSrc();
                    } else
                        i3 = user.getLatestFeedList().get(i).getVideoShowImage();
                }
            }
        // INVISIBLE rather than GONE keeps the empty slot's width, so the remaining previews stay
        // in their columns.
        if (TextUtils.isEmpty(i1))
            image1.setVisibility(View.INVISIBLE);
        else {
            image1.setVisibility(View.VISIBLE);
            Glide.with(BaseApplication.getAppContext())
                    .load(AppHelper.getThumbnailUrl(i1))
                    .apply(requestOptions)
                    .into(image1);
        }
        // The second slot follows the same empty-or-load rule as the first.
        if (TextUtils.isEmpty(i2))
            image2.setVisibility(View.INVISIBLE);
        else {
            image2.setVisibility(View.VISIBLE);
            Glide.with(BaseApplication.getAppContext())
                    .load(AppHelper.getThumbnailUrl(i2))
                    .apply(requestOptions)
                    .into(image2);
        }
        // The third slot follows the same rule.
        if (TextUtils.isEmpty(i3))
            image3.setVisibility(View.INVISIBLE);
        else {
            image3.setVisibility(View.VISIBLE);
            Glide.with(BaseApplication.getAppContext())
                    .load(AppHelper.getThumbnailUrl(i3))
                    .apply(requestOptions)
                    .into(image3);
        }
    }

    @Override
    public void reset() {

    }

}
