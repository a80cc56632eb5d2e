/*
 * Builds a QQ share Bundle from the shared type, texts, url and image, and hands it to the Tencent
 * SDK; success, failure and cancel each end as a toast from shareListener. The result reaches that
 * listener only when the hosting screen forwards its onActivityResult to this helper.
 */
package com.priratec.letukoo.utlis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.priratec.letukoo.R;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享到QQ好友、QQ空间。type 与微信分享相同：5 链接，2 图片。
 * QQ 的结果经分享框的 onActivityResult 回到 {@link #onActivityResult}。
 */
public class QqShareHelper {
    private Activity activity;
    private Tencent tencentApi;

    /**
     * The same listener is given to shareToQQ and to the forwarded result, so both paths show the
     * same toasts.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            MiscUtils.showToast("分享成功！");
        }

        @Override
        public void onError(UiError uiError) {
            MiscUtils.showToast("分享失败，" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            MiscUtils.showToast("取消分享");
        }
    };

    /**
     * @param dialog 发起分享的分享框（QQ 的结果由它转回来）
     */
    public QqShareHelper(Activity activity, Dialog dialog) {
        this.activity = activity;
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
    }

    /**
     * @param imgPath 图片：本地路径或网络地址（图片分享只能用本地图片）
     * @param toQzone true 分享到QQ空间
     */
    public void share(int type, String title, String desc, String url, String imgPath, boolean toQzone) {
        // Any "http" prefix, https included, counts as a remote image.
        boolean remoteImg = imgPath != null && imgPath.startsWith("http");
        Bundle params = new Bundle();
        if (type == WXMediaMessage.IMediaObject.TYPE_IMAGE) {
            // Image shares need a local file, so an empty path or a network address is refused
            // with a toast and nothing is sent.
            if (TextUtils.isEmpty(imgPath) || remoteImg) {
                MiscUtils.showToast("图片还没加载好，请稍后再试");
                return;
            }
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        } else {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        }
        // For link shares the image is the thumbnail; a remote one goes under the URL key, a local
        // one under the local key.
        if (!TextUtils.isEmpty(imgPath)) {
            params.putString(remoteImg ? QQShare.SHARE_TO_QQ_IMAGE_URL : QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgPath);
        }
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
        // With this flag the QQ client opens the Qzone share directly.
        if (toQzone) {
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        tencentApi.shareToQQ(activity, params, shareListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored.
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }
}
