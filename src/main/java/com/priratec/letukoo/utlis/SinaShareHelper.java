/*
 * Shares to Weibo as a WeiboMultiMessage that always carries text, plus an image object for image
 * shares or a webpage object for link shares. The constructor registers the app with the SDK
 * before any share can be made; the result reaches shareCallback only when the hosting screen
 * forwards its onActivityResult here.
 */
package com.priratec.letukoo.utlis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;

/**
 * 分享到新浪微博。type 与微信分享相同：5 链接，2 图片（文字加图片）。
 * 微博的结果经分享框的 onActivityResult 回到 {@link #onActivityResult}。
 */
public class SinaShareHelper {
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String SCOPE = "";

    private IWBAPI wbApi;

    private WbShareCallback shareCallback = new WbShareCallback() {
        @Override
        public void onComplete() {
            MiscUtils.showToast("分享成功！");
        }

        @Override
        public void onError(UiError error) {
            MiscUtils.showToast("分享失败，" + error.errorMessage);
        }

        @Override
        public void onCancel() {
            MiscUtils.showToast("取消分享");
        }
    };

    public SinaShareHelper(Activity activity) {
        wbApi = WBAPIFactory.createWBAPI(activity);
        wbApi.registerApp(activity, new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE));
    }

    /**
     * @param imgPath 本地图片（图片分享的图片，链接分享的缩略图）
     * @param appName 链接的默认文字
     */
    public void share(int type, String title, String desc, String url, String imgPath, String appName) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject text = new TextObject();
        // Title "Trip" and desc "Photos" give "Trip Photos"; an empty title drops the space and a
        // null desc adds nothing, so both missing give "".
        text.text = (TextUtils.isEmpty(title) ? "" : title + " ") + (desc == null ? "" : desc);
        message.textObject = text;
        if (type == WXMediaMessage.IMediaObject.TYPE_IMAGE) {
            // A path that is empty or not an existing file sends the text alone, with no toast.
            if (!TextUtils.isEmpty(imgPath) && new File(imgPath).isFile()) {
                ImageObject image = new ImageObject();
                image.imagePath = imgPath;
                message.imageObject = image;
            }
        } else {
            WebpageObject webpage = new WebpageObject();
            // The current time in milliseconds serves as the id of this share.
            webpage.identify = String.valueOf(System.currentTimeMillis());
            webpage.title = title;
            webpage.description = desc;
            webpage.actionUrl = url;
            webpage.defaultText = appName;
            Bitmap thumb = WxShareHelper.thumbOf(imgPath);
            // When thumbOf returns null the link goes out without a thumbnail.
            if (thumb != null) {
                webpage.setThumbImage(thumb);
            }
            message.mediaObject = webpage;
        }
        wbApi.shareMessage(message, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the QQ helper, no request code is checked here; every forwarded result goes to
        // doResultIntent.
        wbApi.doResultIntent(data, shareCallback);
    }
}
