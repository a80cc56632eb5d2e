/*
 * Bottom dialog for sharing one feed item, as a picture card or as a link, to WeChat chat or
 * moments, QQ or Qzone, or Sina. bind supplies the item and the image index, and it may run before
 * or after onCreate. refreshPreview then loads the two previews and, for image feeds, caches the
 * chosen picture on disk so its path can go to the share helpers. The radio taps set shareType;
 * each platform tap shares in the current mode, tells the listener (position, 2) and dismisses. QQ
 * and Sina results depend on the host activity forwarding onActivityResult here.
 */
package com.priratec.letukoo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvenor.interfaces.DataChangeListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.QqShareHelper;
import com.priratec.letukoo.utlis.SinaShareHelper;
import com.priratec.letukoo.utlis.WxShareHelper;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import app.res.util.FileUtils;

import java.util.HashMap;

public class ShareImgDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout picImgLayout;
    private ImageView picImg;
    private ImageView linkImg;
    private TextView linkText;

    private TextView wxCircleBtn;
    private TextView wxBtn;
    private TextView qqBtn;
    private TextView qzoneBtn;
    private TextView sinaBtn;
    private TextView cancelBtn;

    private RelativeLayout loadLayout;

    private ImageView selectPicRadio;
    private ImageView selectLinkRadio;


    private DataChangeListener listener;
    /**
     * Index into the feed's image list; refreshPreview reads that entry directly, so the index
     * must be valid whenever the list is non-empty.
     */
    private int position;
    private RecommendBean recommend;

    private RequestOptions glideOptions;

    /**
     * 1 shares a picture card and 2 shares a link; onCreate resets it to 1 each time the dialog is
     * created.
     */
    private int shareType;
    private WxShareHelper wxHelper;
    private QqShareHelper qqHelper;
    private SinaShareHelper sinaHelper;

    /**
     * Local file of the chosen image. bind clears it, and for an uncached image it stays null
     * until Glide delivers the bitmap, so a share tapped before then passes null.
     */
    private String localPicPath;
    private Activity activity;

    public ShareImgDialog(Activity activity) {
        super(activity, R.style.dialog_bottom_style);
        this.activity = activity;
    }


    private void shareWx(boolean flag) {
        if (wxHelper == null) {
            wxHelper = new WxShareHelper(activity);
        }

        // The params only record which mode was shared; they are sent to LetukooApi.shareFeed
        // after the helper call, with no response callback.
        HashMap<String, Object> params = new HashMap<>();
        if (shareType == 1) {
            params.put("shareType", "CARD");
            // Card mode hands the WeChat helper only the description and the local picture; flag
            // is true for moments, as onClick chooses.
            wxHelper.shareCard(recommend.getFeedDesc(), localPicPath, flag);
        } else {
            params.put("shareType", "URL");
            wxHelper.share(WXMediaMessage.IMediaObject.TYPE_URL, recommend.getNickName(), recommend.getFeedDesc(),
                    recommend.getShareAddr(), localPicPath, flag);
        }
        if (listener != null) {
            listener.onDataChange(position, 2);
        }
        LetukooApi.shareFeed(recommend.getFeedId(), params, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_img_cancel:
                dismiss();
                break;

            // The radio ImageViews are themselves the click targets, and both icons are swapped so
            // exactly one shows as selected.
            case R.id.share_img_select_pic:
                selectPicRadio.setImageResource(R.mipmap.radio_selected);
                selectLinkRadio.setImageResource(R.mipmap.radio_normal);
                shareType = 1;
                break;

            case R.id.share_img_select_link:
                selectPicRadio.setImageResource(R.mipmap.radio_normal);
                selectLinkRadio.setImageResource(R.mipmap.radio_selected);
                shareType = 2;

                break;

            // Taps on the preview area are consumed with no action.
            case R.id.share_img_pic_img_layout:
                break;
            case R.id.share_img_wx_circle:
                // true selects moments here and Qzone below; plain WeChat and QQ pass false.
                shareWx(true);
                dismiss();
                break;

            case R.id.share_img_wx:
                shareWx(false);
                dismiss();
                break;

            case R.id.share_img_qq:
                shareQq(false);
                dismiss();
                break;

            case R.id.share_img_qzone:
                shareQq(true);
                dismiss();
                break;

            case R.id.share_img_sina:
                shareSina();
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_img);
        selectPicRadio = findViewById(R.id.share_img_select_pic);
        selectLinkRadio = findViewById(R.id.share_img_select_link);
        picImgLayout = findViewById(R.id.share_img_pic_img_layout);
        picImg = findViewById(R.id.share_img_pic_img);
        linkImg = findViewById(R.id.share_img_link_img);
        wxCircleBtn = findViewById(R.id.share_img_wx_circle);
        wxBtn = findViewById(R.id.share_img_wx);
        qqBtn = findViewById(R.id.share_img_qq);
        qzoneBtn = findViewById(R.id.share_img_qzone);
        sinaBtn = findViewById(R.id.share_img_sina);
        linkText = findViewById(R.id.share_img_link_text);
        cancelBtn = findViewById(R.id.share_img_cancel);
        loadLayout = findViewById(R.id.share_img_load);

        // The mode and both radio icons are reset together so they agree after every creation.
        shareType = 1;
        selectPicRadio.setImageResource(R.mipmap.radio_selected);
        selectLinkRadio.setImageResource(R.mipmap.radio_normal);
        loadLayout.setVisibility(View.GONE);

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. A 1080x1080 picture
        // therefore takes about 2.3 MB rather than 4.7 MB.
        glideOptions = new RequestOptions().
                centerCrop().
                format(DecodeFormat.PREFER_RGB_565).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(R.color.main_bg).
                error(R.mipmap.default_img).
                priority(Priority.HIGH);
        // Runs only after the views are found and glideOptions is built, since refreshPreview uses
        // both; it returns early if bind has not been called yet.
        refreshPreview();

        selectPicRadio.setOnClickListener(this);
        selectLinkRadio.setOnClickListener(this);
        picImgLayout.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        wxCircleBtn.setOnClickListener(this);
        wxBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        qzoneBtn.setOnClickListener(this);
        sinaBtn.setOnClickListener(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void refreshPreview() {
        if (recommend == null) {
            return;
        }
        linkText.setText(recommend.getFeedDesc());
        // Only IMAGE feeds get a cached local picture; every other type is previewed from its
        // cover image.
        if ("IMAGE".equals(recommend.getFeedResType())) {
            if (recommend.getImgList() != null && recommend.getImgList().size() > 0) {
                String src = recommend.getImgList().get(position).getSrc();
                FileUtils.createDir(AppConstants.IMAGE_PATH);
                // The cache file is named after the last path segment of src, with the item's
                // format appended when src has no dot. For src "img/abc" and format "png", the
                // path becomes IMAGE_PATH + "abc.png".
                final String filePath = AppConstants.IMAGE_PATH + src.substring(src.
                        lastIndexOf("/") + 1) + (src.contains(".") ? "" : ("." + recommend.getImgList().get(position).getFormat()));

                // Use the cached local copy if present, otherwise load it and cache it
                if (FileUtils.exists(filePath)) {
                    localPicPath = filePath;
                    RequestBuilder<Bitmap> picBuilder = Glide.with(BaseApplication.getAppContext()).asBitmap();
                    picBuilder.load("file://" + localPicPath).apply(glideOptions).into(picImg);
                } else {
                    RequestBuilder<Bitmap> picBuilder = Glide.with(BaseApplication.getAppContext()).asBitmap();
                    // The detail-size image goes into a custom target rather than the ImageView,
                    // so the same bitmap can be both shown and saved to filePath. That save makes
                    // the next refresh for this image take the cached branch.
                    picBuilder.load(AppHelper.getDetailImageUrl(recommend.getImgList().get(position).getSrc())).apply(glideOptions).
                            into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    picImg.setImageBitmap(resource);
                                    localPicPath = filePath;
                                    FileUtils.saveBitmap(resource, filePath);
                                }
                            });
                }

                // The link preview always loads the network thumbnail, whether or not the file is
                // cached.
                RequestBuilder<Bitmap> linkBuilder = Glide.with(BaseApplication.getAppContext()).asBitmap();
                linkBuilder.load(AppHelper.getThumbnailUrl(recommend.getImgList().get(position).getSrc())).apply(glideOptions).into(linkImg);
            }
        } else {
            // Both previews show the same cover image, and localPicPath is left null.
            RequestBuilder<Bitmap> picBuilder = Glide.with(BaseApplication.getAppContext()).asBitmap();
            picBuilder.load(AppHelper.getVideoUrl(recommend.getVideoShowImage())).apply(glideOptions).into(picImg);

            RequestBuilder<Bitmap> linkBuilder = Glide.with(BaseApplication.getAppContext()).asBitmap();
            linkBuilder.load(AppHelper.getVideoUrl(recommend.getVideoShowImage())).apply(glideOptions).into(linkImg);
        }
    }

    private void shareSina() {
        if (sinaHelper == null) {
            sinaHelper = new SinaShareHelper(activity);
        }
        // The Sina helper gets an empty image argument in both modes and the app name as its last
        // argument; no shareFeed call is made on this path.
        if (shareType == 1) {
            //分享图片
            sinaHelper.share(WXMediaMessage.IMediaObject.TYPE_IMAGE, recommend.getNickName(), recommend.getFeedDesc(), "", "", activity.getResources().getString(R.string.app_name));
        } else {
            //分享链接
            sinaHelper.share(WXMediaMessage.IMediaObject.TYPE_URL, recommend.getNickName(), recommend.getFeedDesc(), recommend.getShareAddr(), "", activity.getResources().getString(R.string.app_name));
        }
        if (listener != null) {
            listener.onDataChange(position, 2);
        }
    }


    public void setOnDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Can be called before the dialog is first shown. In that case linkText is still null, and
     * onCreate calls refreshPreview itself.
     */
    public void bind(int position, RecommendBean recommend) {
        this.position = position;
        this.recommend = recommend;
        // Cleared so the previous item's cached path is not carried over to this one.
        localPicPath = null;
        if (linkText != null) {
            refreshPreview();
        }
    }

    private void shareQq(boolean flag) {
        if (qqHelper == null) {
            qqHelper = new QqShareHelper(activity, this);
        }
        HashMap<String, Object> params = new HashMap<>();
        if (shareType == 1) {
            //分享图片
            params.put("shareType", "CARD");
            // QQ picture mode passes an empty link and relies on localPicPath for the image.
            qqHelper.share(WXMediaMessage.IMediaObject.TYPE_IMAGE, recommend.getNickName(), recommend.getFeedDesc(), "", localPicPath, flag);
        } else {
            params.put("shareType", "URL");
            //分享链接
            qqHelper.share(WXMediaMessage.IMediaObject.TYPE_URL, recommend.getNickName(), recommend.getFeedDesc(),
                    recommend.getShareAddr(), localPicPath, flag);
        }
        if (listener != null) {
            listener.onDataChange(position, 2);
        }
        LetukooApi.shareFeed(recommend.getFeedId(), params, null);
    }

    /**
     * The host activity must forward its onActivityResult here. Each helper exists only after its
     * platform has first been used, so platforms never used are skipped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqHelper != null) {
            qqHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (sinaHelper != null) {
            sinaHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
