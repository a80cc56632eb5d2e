/*
 * Binds one cell of a three-column grid of local media files, or, in select mode, an add tile.
 * bind reads the bean, a DataChangeListener and the mode flag from datas, in that order. The
 * constructor sizes the image view once and wires two clicks that report the stored position to
 * the listener. The corner icon always reports true. A tap on the cell reports false, but only in
 * select mode.
 */
package com.priratec.letukoo.adapter.holder;

import app.res.util.ScreenUtils;
import app.res.util.TimeFormatter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.PublishResBean;

public class PublishResHolder extends BaseRecyclerViewHolder {
    private ImageView tagView,selectView,videoView;
    private TextView timeView;
    private RequestOptions imageOptions;
    private PublishResBean publishRes;
    private int position;
    private DataChangeListener listener;
    private boolean selectMode;
    public PublishResHolder(View itemView) {
        super(itemView);
        tagView=getView(R.id.publish_res_item_tag);
        selectView=getView(R.id.publish_res_item_select);
        selectView.setImageResource(R.mipmap.delete_white);
        timeView=getView(R.id.publish_res_item_time);
        videoView=getView(R.id.publish_res_item_video);
        selectView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if(listener!=null){
                    listener.onDataChange(position,true);
                }
            }
        });
        itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if(selectMode&&listener!=null)
                    listener.onDataChange(position,false);
            }
        });
        // cell size for a three-column grid
        int width=(ScreenUtils.getScreenWidth(BaseApplication.getAppContext())-BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_15)*2-BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_8)*2)/3;
        // Width is the screen width minus two dp_15 margins and two dp_8 gaps, divided by three
        // with integer division. For example, a 1080 px screen with dp_15 = 45 px and dp_8 = 24 px
        // gives (1080 - 90 - 48) / 3 = 314. Height adds dp_5, say 15 px, for 329.
        int height=width+BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_5);
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) tagView.getLayoutParams();
        layoutParams.width=width;
        layoutParams.height=height;
        tagView.setLayoutParams(layoutParams);
        // The override uses the computed cell size, so images are decoded at the tile dimensions.
        imageOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .priority(Priority.HIGH)
                .override(width,height);
    }

    @Override
    public void bind(int position, Object... datas) {
        this.position=position;
        publishRes= (PublishResBean) datas[0];
        listener= (DataChangeListener) datas[1];
        // The flag is unboxed, so datas must hold at least three entries, with a non-null Boolean
        // at index 2.
        selectMode=(Boolean)datas[2];
        if(!selectMode){
            String headImg;
            // A non-empty first-frame path marks a video, which shows that frame with a duration
            // label and a play badge. Otherwise the file path itself is loaded and both overlays
            // are hidden.
            if (!TextUtils.isEmpty(publishRes.getVideoFirstFrame())) {
                headImg = publishRes.getVideoFirstFrame();
                String timeLength= TimeFormatter.formatTime(publishRes.getDuration());
                timeView.setText(timeLength);
                videoView.setImageResource(R.mipmap.video);
                videoView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
            } else {
                headImg = publishRes.getPath();
                timeView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
            }
            selectView.setVisibility(View.VISIBLE);
            // Clears the description that a reused add tile may have set.
            tagView.setContentDescription(null);
            Glide.with(BaseApplication.getAppContext()).load("file://"+headImg).apply(imageOptions).into(tagView);
        }
        else{
            // In select mode the overlays and corner icon are hidden, and the static add image
            // replaces any thumbnail, with a description for accessibility.
            timeView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            selectView.setVisibility(View.GONE);
            tagView.setImageResource(R.mipmap.publish_add_img);
            tagView.setContentDescription("添加");
        }
    }
}
