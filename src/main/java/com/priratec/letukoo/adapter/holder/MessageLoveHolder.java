/*
 * Binds one row from a LoveBean: avatar, nickname, like time, a fixed info line and a thumbnail of
 * the liked item. A video badge is shown unless the item type is IMAGE. The constructor finds the
 * views, loads the badge bitmap once and builds a base image setup, which bind reshapes before
 * each of its two loads. A tap on the avatar passes the stored position and bean to the listener
 * from datas[1].
 */
package com.priratec.letukoo.adapter.holder;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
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
import com.priratec.letukoo.bean.LoveBean;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.RoundedCornersTransformation;

public class MessageLoveHolder extends BaseRecyclerViewHolder {
    private CircleImageView headView;
    private TextView timeView,infoView,nameView;
    private ImageView coverView,videoView;
    private RequestOptions imageOptions;
    private int position;
    private IDataChangeListener listener;
    private LoveBean love;
    public MessageLoveHolder(final View itemView) {
        super(itemView);
        headView= getView(R.id.message_love_item_head);
        nameView=getView(R.id.message_love_item_name);
        infoView=getView(R.id.message_love_item_info);
        timeView=getView(R.id.message_love_item_addtime);
        coverView=getView(R.id.message_love_item_cover);
        videoView=getView(R.id.message_love_item_video);
        // The badge bitmap is decoded from resources once per holder here, not on every bind.
        videoView.setImageBitmap(BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(),R.mipmap.video));
        imageOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img)
                .priority(Priority.HIGH);
        headView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The listener is null until bind runs, so a tap before then does nothing.
                if(listener!=null)
                    listener.onDataChange(position,love);
            }
        });
    }

    @Override
    public void bind(int position, Object... datas) {
        this.position=position;
        love= (LoveBean) datas[0];
        listener= (IDataChangeListener) datas[1];
        // The one RequestOptions instance is changed in place before each load, so these steps
        // must stay in order. The avatar is requested center-cropped at dp_40. The same options
        // then get radius-5 rounded corners and a dp_60 override before the cover load below.
        imageOptions.centerCrop().override(BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_40));
        Glide.with(BaseApplication.getAppContext())
                .load(AppHelper.getImageUrl(love.getAvatar()))
                .apply(imageOptions)
                .into(headView);
        nameView.setText(love.getNickName());
        infoView.setText("喜欢你的作品");
        timeView.setText(love.getLikeTime());
        imageOptions.transform(new RoundedCornersTransformation(5))
                .override(BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_60));
        Glide.with(BaseApplication.getAppContext())
                .load(AppHelper.getThumbnailUrl(love.getImgSrc()))
                .apply(imageOptions)
                .into(coverView);
        // Only an exact "IMAGE" type hides the badge. Any other value, including null, shows it,
        // because "IMAGE".equals(null) is false.
        if("IMAGE".equals(love.getFeedResType()))
            videoView.setVisibility(View.GONE);
        else
            videoView.setVisibility(View.VISIBLE);
    }
}
