/*
 * Binds a list of recommendation feed items into grid cells, each showing one image loaded through
 * Glide, a check mark when the item can be chosen and, for videos, a duration label.
 * onBindViewHolder picks each item's image URL and stores the item as the tag of the image and
 * check views. The click listeners, created once per holder, read that tag back at click time, so
 * a recycled cell reports the item it currently shows. Callers register ImageClickListener and
 * CheckClickListener through setters, and clicks do nothing while no listener is set.
 */
package com.priratec.letukoo.adapter;

import app.res.util.TimeFormatter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppConstants;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    private ArrayList<RecommendBean> items;
    RecommendBean currentBean;
    RequestOptions glideOptions;

    public ImageListAdapter(Context context, ArrayList<RecommendBean> items) {
        this.items = items;
        // One request setup shared by every bind: center crop, ARGB_8888 decoding, full disk
        // caching, the main background colour while loading and the add-image icon when a load
        // fails.
        this.glideOptions = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.main_bg).error(R.mipmap.publish_add_img).priority(Priority.HIGH);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return this.items == null ? 0 : this.items.size();
    }

    private ImageListAdapter.ImageClickListener imageClickListener;

    public void setImageClickListener(ImageListAdapter.ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public interface ImageClickListener {
        void onImageClick(RecommendBean object);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = View.inflate(viewGroup.getContext(), R.layout.grid_item, null);
        return new ImageViewHolder(itemView);
    }

    private CheckClickListener checkClickListener;

    public void setCheckClickListener(CheckClickListener checkClickListener) {
        this.checkClickListener = checkClickListener;
    }

    public interface CheckClickListener {
        void onCheckClick(View view, RecommendBean object);
    }


    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder vh, int position) {
        // The field is overwritten on every bind, so it only holds the most recently bound item,
        // not the item of any particular cell.
        currentBean = items.get(position);
        vh.imageView.setTag(null);
        // Videos show their cover image, other feeds the selected image from the image server
        String imgUrl;
        // The comparison ignores case, so "video" and "Video" also take this branch.
        if (currentBean.getFeedResType().equalsIgnoreCase("VIDEO")) {
            imgUrl = currentBean.getVideoShowImage();
        } else {
            // getIndexImg must be a valid index into getImgList, or get throws; the image path is
            // appended directly to the server base.
            imgUrl = AppConstants.imgUrlConfig.getImageSvr() + currentBean.getImgList().get(currentBean.getIndexImg()).getSrc();
        }
        // Loading with the application context ties requests to the app's lifetime rather than to
        // a screen.
        Glide.with(BaseApplication.getInstance()).load(imgUrl).apply(glideOptions).into(vh.imageView);

        if (currentBean.isCanChoose()) {
            vh.checkView.setVisibility(View.VISIBLE);
        } else {
            vh.checkView.setVisibility(View.GONE);
        }

        vh.imageView.setTag(currentBean);
        vh.checkView.setTag(currentBean);
        if (currentBean.getFeedResType().equalsIgnoreCase("VIDEO")) {
            vh.videoTimeView.setVisibility(View.VISIBLE);
            // The duration is rounded up before formatting, so a total of 12.3 becomes 13.
            long videoTime = (long) Math.ceil(currentBean.getVideoTotalTime());
            vh.videoTimeView.setText(TimeFormatter.formatDuration(videoTime));
        } else {
            vh.videoTimeView.setVisibility(View.GONE);
        }
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView checkView;
        TextView videoTimeView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            checkView = itemView.findViewById(R.id.ivPhotoCheaked);
            // The tag is read when the click happens rather than when the listener is created, so
            // the callback gets the item bound to the cell at that moment.
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkClickListener != null) {
                        RecommendBean object = (RecommendBean) view.getTag();
                        checkClickListener.onCheckClick(view, object);
                    }
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is checked at click time, so a listener set after holders
                    // exist still receives clicks.
                    if (imageClickListener != null) {
                        RecommendBean object = (RecommendBean) view.getTag();
                        imageClickListener.onImageClick(object);
                    }
                }
            });
            videoTimeView = itemView.findViewById(R.id.txtVideoTime);
        }
    }
}
