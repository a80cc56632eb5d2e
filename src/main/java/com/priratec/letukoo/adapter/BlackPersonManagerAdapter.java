/*
 * Lists blocked users from OtherPersonInfoBean items, showing an avatar, user name and profile
 * text per row, plus a button to lift the block. Each bind stores the row's person in that
 * button's tag. The button's click handler, set once when the holder is built, reads the tag back
 * and passes it to unblockListener. Avatars load through Glide with one shared set of request
 * options.
 */
package com.priratec.letukoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.priratec.letukoo.bean.OtherPersonInfoBean;
import com.selvenor.view.CircleImageView;

import java.util.ArrayList;

public class BlackPersonManagerAdapter extends RecyclerView.Adapter {

    ArrayList<OtherPersonInfoBean> persons;
    /**
     * Holds only the person from the most recent bind and is overwritten on every bind, so it does
     * not stand for any particular row.
     */
    OtherPersonInfoBean currentPerson;
    RequestOptions requestOptions;
    /**
     * Public field set directly by the caller; while it is null, unblock clicks do nothing.
     */
    public OnUnblockListener unblockListener;

    public BlackPersonManagerAdapter(Context context, ArrayList<OtherPersonInfoBean> items) {
        persons = items;
        // Built once and reused for every avatar: centre crop, ARGB_8888 decoding, full disk
        // caching and high priority. The main background colour shows while loading and
        // default_img shows on failure.
        requestOptions = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.main_bg)
                .error(R.mipmap.default_img).priority(Priority.HIGH);
    }

    @Override
    public int getItemCount() {
        if (persons == null) {
            return 0;
        } else {
            return persons.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        currentPerson = persons.get(position);
        // When there is no avatar path, any pending Glide load into this recycled view is cleared
        // first, so that an older request cannot overwrite the default user image set next.
        if (!currentPerson.getHeadShowPath().isEmpty()) {
            Glide.with(BaseApplication.getAppContext()).load(currentPerson.getHeadShowPath()).apply(requestOptions).into(((BlackPersonHolder) holder).headImage);
        } else {
            Glide.with(BaseApplication.getAppContext()).clear(((BlackPersonHolder) holder).headImage);
            ((BlackPersonHolder) holder).headImage.setImageResource(R.mipmap.user_default);
        }
        // Empty names and profiles are set to "" explicitly, so a recycled row does not keep the
        // previous person's text.
        if (!currentPerson.getUserName().isEmpty()) {
            ((BlackPersonHolder) holder).userNameView.setText(currentPerson.getUserName());

        } else {
            ((BlackPersonHolder) holder).userNameView.setText("");
        }
        if (!currentPerson.getProfile().isEmpty()) {
            ((BlackPersonHolder) holder).profileView.setText(currentPerson.getProfile());
        } else {
            ((BlackPersonHolder) holder).profileView.setText("");
        }
        ((BlackPersonHolder) holder).unblockButton.setTag(currentPerson);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blacklist_item, parent, false);
        return new BlackPersonHolder(view);
    }

    private class BlackPersonHolder extends RecyclerView.ViewHolder {

        CircleImageView headImage;
        TextView userNameView;
        TextView profileView;
        TextView unblockButton;

        public BlackPersonHolder(View view) {
            super(view);
            headImage = view.findViewById(R.id.imgHeadShow);
            userNameView = view.findViewById(R.id.txtUserName);
            profileView = view.findViewById(R.id.txtProfile);
            unblockButton = view.findViewById(R.id.txtJiechu);
            // Registered once per holder rather than per bind. Reading the tag at click time
            // yields whichever person was bound to this holder last.
            unblockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (unblockListener != null) {
                        unblockListener.onUnblock((OtherPersonInfoBean) unblockButton.getTag());
                    }
                }
            });
        }
    }

    public interface OnUnblockListener {
        void onUnblock(OtherPersonInfoBean item);
    }

}
