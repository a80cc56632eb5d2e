/*
 * Binds one follower row: the constructor finds the avatar, name, info and follow-button views
 * once and builds one image request setup, and bind fills the views from the UserBean in datas[0]
 * and stores the position, the user and the IDataChangeListener from datas[1]. A tap on the follow
 * button hands the stored position and user to that listener, so the tap does nothing until bind
 * has run.
 */
package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.selvenor.interfaces.IDataChangeListener;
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

public class MessageFansHolder extends BaseRecyclerViewHolder {
    private CircleImageView headView;
    private TextView nameView,infoView,attentionView;
    private RequestOptions imageOptions;
    private UserBean user;
    private int position;
    private IDataChangeListener listener;

    public MessageFansHolder(View itemView) {
        super(itemView);
        headView= getView(R.id.message_fans_item_head);
        nameView=getView(R.id.message_fans_item_name);
        infoView=getView(R.id.message_fans_item_info);
        attentionView=getView(R.id.message_fans_item_attention);
        // Avatars are center-cropped and decoded as RGB_565. The single-argument override asks
        // Glide for a square with dp_40 pixels on each side, and default_img is shown when a load
        // fails.
        imageOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img)
                .override(BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_40))
                .priority(Priority.HIGH);
        attentionView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The listener is null until bind runs, and datas[1] may itself be null, so a tap
                // in that state is dropped rather than failing.
                if(listener!=null)
                    listener.onDataChange(position,user);
            }
        });
    }

    @Override
    public void bind(int position, Object... datas) {
        this.position=position;
        user=(UserBean)datas[0];
        listener= (IDataChangeListener) datas[1];
        Glide.with(BaseApplication.getAppContext())
                .load(AppHelper.getImageUrl(user.getAvatar()))
                .apply(imageOptions)
                .into(headView);
        nameView.setText(user.getNickName());
        infoView.setText(user.getTitle());
        // Holders are reused, so both branches set the label; otherwise a row could keep the
        // follow state of the user it showed before.
        if(user.isHasFollow())
            attentionView.setText(BaseApplication.getAppContext().getResources().getString(R.string.home_has_attention));
        else
            attentionView.setText(BaseApplication.getAppContext().getResources().getString(R.string.home_add_attention));
    }
}
