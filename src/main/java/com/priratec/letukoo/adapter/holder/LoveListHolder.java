/*
 * Binds one user row in a list of people who gave likes: avatar, nickname, title, and a follow
 * button whose label shows whether that user is already followed. The constructor wires the follow
 * button once. bind stores the position, user and DataChangeListener, and a tap passes the current
 * position and UserBean to the listener. The holder does not change the follow state itself; the
 * label changes only on the next bind.
 */
package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
import com.selvenor.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.AppHelper;

/**
 * 愛心列表 個人中心-收穫愛心
 */
public class LoveListHolder extends BaseRecyclerViewHolder {

    private CircleImageView avatarView;
    private TextView        nameView;
    private TextView        infoView;
    private TextView        attentionView;

    private UserBean user;
    private int position;

    private RequestOptions requestOptions;
    private DataChangeListener listener;

    public LoveListHolder(View view) {
        super(view);
        avatarView = getView(R.id.lovelist_item_head);
        nameView = getView(R.id.lovelist_item_name);
        infoView = getView(R.id.lovelist_item_info);
        attentionView = getView(R.id.lovelist_item_attention);

        requestOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img);
        requestOptions.priority(Priority.HIGH);

        // 關注
        attentionView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The fields are read at tap time, so a recycled row reports its latest bound
                // user; a null listener means taps before any bind are ignored.
                if (listener != null)
                    listener.onDataChange(position, user);
            }
        });
    }

    @Override
    public void bind(int position, Object... data) {
        this.position = position;
        // data[0] must be a UserBean and data[1] a DataChangeListener.
        user = (UserBean) data[0];
        listener = (DataChangeListener) data[1];

        Glide.with(BaseApplication.getAppContext()).load(AppHelper.getImageUrl(user.getAvatar())).apply(requestOptions).into(avatarView);
        nameView.setText(user.getNickName());
        infoView.setText(user.getTitle());
        // Only the label differs between the two states; the click handler is the same either way.
        if (user.isHasFollow()) {
            attentionView.setText(BaseApplication.getAppContext().getResources().getString(R.string.home_has_attention));
        }else {
            attentionView.setText(BaseApplication.getAppContext().getResources().getString(R.string.home_add_attention));
        }
    }
}
