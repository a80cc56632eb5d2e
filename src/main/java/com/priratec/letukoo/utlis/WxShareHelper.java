/*
 * Builds WeChat share requests through an API object registered for each helper instance. Link
 * shares wrap the URL in a webpage message with an optional thumbnail; image shares decode a local
 * file and send it with a scaled thumbnail. Both paths end in send, which checks that WeChat is
 * installed, tags the request and picks chat or timeline.
 */
package com.priratec.letukoo.utlis;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享到微信好友、朋友圈。type 用微信的类型：WXMediaMessage.IMediaObject.TYPE_URL(5) 链接，TYPE_IMAGE(2) 图片。
 * 结果由 WXEntryActivity 按 transaction（ltk_link / ltk_img）提示。
 */
public class WxShareHelper {
    private static final int THUMB_SIZE = 150;
    private IWXAPI wxApi;

    public WxShareHelper(Activity activity) {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * @param imgPath    本地图片（作缩略图；图片分享时是图片本身）
     * @param toTimeline true 朋友圈，false 好友
     */
    public void share(int type, String title, String desc, String url, String imgPath, boolean toTimeline) {
        // Image shares ignore title and url; only desc and the image file are used.
        if (type == WXMediaMessage.IMediaObject.TYPE_IMAGE) {
            shareCard(desc, imgPath, toTimeline);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        Bitmap thumb = thumbOf(imgPath);
        // A link share still goes out without a thumbnail when the image path is empty or the file
        // cannot be decoded.
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        send("ltk_link", msg, toTimeline);
    }

    /** 分享图片（卡片） */
    public void shareCard(String desc, String imgPath, boolean toTimeline) {
        Bitmap bitmap = TextUtils.isEmpty(imgPath) ? null : BitmapFactory.decodeFile(imgPath);
        if (bitmap == null) {
            MiscUtils.showToast("图片还没加载好，请稍后再试");
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.description = desc;
        // The thumbnail is scaled to exactly 150 by 150, whatever the image's aspect ratio.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        send("ltk_img", msg, toTimeline);
    }

    private void send(String transaction, WXMediaMessage msg, boolean toTimeline) {
        if (!wxApi.isWXAppInstalled()) {
            MiscUtils.showToast("请先安装微信应用");
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix makes each transaction distinct, and the prefix lets the result
        // handler tell link shares from image shares.
        req.transaction = transaction + System.currentTimeMillis();
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /** 本地图片的缩略图，没有本地图片时为 null（SinaShareHelper 也用） */
    static Bitmap thumbOf(String imgPath) {
        Bitmap bitmap = TextUtils.isEmpty(imgPath) ? null : BitmapFactory.decodeFile(imgPath);
        // Uses the same 150-pixel square scaling as image shares; it is package-private so other
        // helpers in this package can reuse it.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
    }
}
