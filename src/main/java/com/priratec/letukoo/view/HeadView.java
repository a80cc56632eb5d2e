/*
 * Round avatar with a VIP badge in the bottom-end corner, both in one FrameLayout. setData toggles
 * the badge and loads the picture from a local file or from a URL built from the given value.
 * Glide loads into the circular image, with a default avatar as placeholder and on error.
 */
package com.priratec.letukoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.utlis.AppHelper;
import com.selvenor.view.CircleImageView;

import java.io.File;

/** 圆形头像，右下角显示VIP标识 */
public class HeadView extends FrameLayout {
    private final CircleImageView head;
    private final ImageView vipBadge;

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        head = new CircleImageView(context);
        head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The circle fills the whole frame, and the badge added after it draws on top.
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vipBadge = new ImageView(context);
        vipBadge.setImageResource(R.mipmap.vip);
        // The badge starts hidden, and setData turns it on only for VIP users.
        vipBadge.setVisibility(GONE);
        addView(vipBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }

    public ImageView getHead() {
        return head;
    }

    /**
     * @param avatar 图片key、地址或本地文件路径
     * @param large  true用原图（个人主页），false用缩略图（列表）
     */
    public void setData(String avatar, boolean vip, boolean large) {
        vipBadge.setVisibility(vip ? VISIBLE : GONE);
        // An existing local file wins. For example, a path to a picture on disk loads that file
        // directly. Any other value, including null, goes to the full-size URL helper when large
        // is true and to the thumbnail helper otherwise.
        Object source = avatar != null && new File(avatar).isFile() ? new File(avatar)
                : large ? AppHelper.getImageUrl(avatar) : AppHelper.getThumbnailUrl(avatar);
        // Using the application context keeps the load independent of the hosting screen's
        // lifecycle. The default avatar shows while loading and also if the load fails.
        Glide.with(BaseApplication.getAppContext()).load(source)
                .apply(new RequestOptions().placeholder(R.mipmap.user_default).error(R.mipmap.user_default))
                .into(head);
    }
}
