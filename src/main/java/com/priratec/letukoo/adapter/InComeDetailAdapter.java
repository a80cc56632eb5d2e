/*
 * Lists income records with an amount, a name, a time and a head image loaded by Glide. One
 * RequestOptions built in the constructor is shared by every row's image request, so all images
 * get the same crop, cache, placeholder and priority settings.
 */
package com.priratec.letukoo.adapter;

import android.view.LayoutInflater;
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
import com.priratec.letukoo.bean.InComeDetailBean;

import java.util.ArrayList;

public class InComeDetailAdapter extends RecyclerView.Adapter<InComeDetailAdapter.DetailHold> {
    ArrayList<InComeDetailBean> items;
    /**
     * Built once and applied to each load: centre crop, ARGB_8888 decoding, disk caching of both
     * source and transformed data, the main_bg colour while loading, default_img on error, and
     * high priority.
     */
    RequestOptions options;

    public InComeDetailAdapter(ArrayList<InComeDetailBean> items) {
        this.items = items;
        options = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.main_bg).error(R.mipmap.default_img)
                .priority(Priority.HIGH);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailHold detailItemHolder, int position) {

        InComeDetailBean detail = items.get(position);
        detailItemHolder.incomeText.setText(detail.getIncomeValue());
        detailItemHolder.nameText.setText(detail.getIncomeName());
        detailItemHolder.timeText.setText(detail.getIncomeTime());
        // Loading through the application context ties the request to the app rather than to the
        // screen's lifecycle. Calling into on a recycled ImageView replaces any earlier request
        // for that view.
        Glide.with(BaseApplication.getAppContext()).load(detail.getIncomeHeadPath()).apply(options).into(detailItemHolder.headImage);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public DetailHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.incomedetail_item, parent, false);
        return new DetailHold(view);
    }


    public class DetailHold extends RecyclerView.ViewHolder {
        TextView incomeText;
        TextView nameText;
        TextView timeText;
        ImageView headImage;

        public DetailHold(@NonNull View itemView) {
            super(itemView);
            incomeText = itemView.findViewById(R.id.txtInCome);
            nameText = itemView.findViewById(R.id.txtFname);
            timeText = itemView.findViewById(R.id.txtTime);
            headImage = itemView.findViewById(R.id.incomeHeadShow);
        }
    }
}
