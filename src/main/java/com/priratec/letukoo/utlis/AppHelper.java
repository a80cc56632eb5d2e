/*
 * Expands resource keys from the server into full image or video addresses, using the server
 * settings held in AppConstants.imgUrlConfig. It also routes the user after login, or to the login
 * page when no token is stored, and copies a UserBean into the MyInfoBean the screens read. The
 * four public URL methods all go through buildUrl; they differ only in the server used (image or
 * video) and in the style suffix that styleOf picks.
 */
package com.priratec.letukoo.utlis;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.activity.login.LeadActivity;
import com.priratec.letukoo.activity.login.LoginActivity;
import com.priratec.letukoo.bean.ImgUrlBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.UserBean;

/**
 * 应用级帮助方法：图片/视频地址拼接、登录跳转、用户信息拷贝
 */
public class AppHelper {

    /**
     * 把服务器返回的资源key拼成完整地址：服务器地址 + key [+ 样式分隔符 + 样式]。
     * 已是完整地址、或还没拿到服务器配置时原样返回
     */
    private static String buildUrl(String key, boolean video, String style) {
        ImgUrlBean config = AppConstants.imgUrlConfig;
        // A key that already starts with http counts as complete; with no config loaded yet, the
        // bare key is returned as is.
        if (TextUtils.isEmpty(key) || key.startsWith("http") || config == null) {
            return key;
        }
        String host = video ? config.getVideoSvr() : config.getImageSvr();
        // With image server S, key k, splitter "!" and style "thumb", the result is S + k +
        // "!thumb"; a null host leaves just k, and a missing style or splitter adds no suffix.
        String url = (host == null ? "" : host) + key;
        if (!TextUtils.isEmpty(style) && config.getStyleSpliter() != null) {
            url += config.getStyleSpliter() + style;
        }
        return url;
    }

    private static String styleOf(boolean thumbnail) {
        ImgUrlBean config = AppConstants.imgUrlConfig;
        // Returning null here makes buildUrl skip the suffix, so the address falls back to the
        // original image.
        if (config == null || config.getImgStyleList() == null) {
            return null;
        }
        return thumbnail ? config.getImgStyleList().getThumbnail() : config.getImgStyleList().getDetail();
    }

    /** 原图地址（头像、大图浏览、下载） */
    public static String getImageUrl(String key) {
        return buildUrl(key, false, null);
    }

    /** 缩略图地址 */
    public static String getThumbnailUrl(String key) {
        return buildUrl(key, false, styleOf(true));
    }

    /** 详情图地址 */
    public static String getDetailImageUrl(String key) {
        return buildUrl(key, false, styleOf(false));
    }

    /** 视频服务器上的资源地址（视频封面等） */
    public static String getVideoUrl(String key) {
        return buildUrl(key, true, null);
    }

    /**
     * 登录成功（token 已由接口保存）：通知各页面刷新，新用户去选兴趣标签，其他回到主界面
     */
    public static void handleLoginSuccess(boolean needTags, Activity activity) {
        // The broadcast goes out before this screen finishes, so other open screens can refresh
        // their login state.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(AppConstants.ACTION_LOGIN_SUCCESS));
        Intent intent;
        if (needTags) {
            intent = new Intent(activity, LeadActivity.class);
        } else {
            intent = new Intent(activity, Main2Activity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing main screen and closes
            // everything above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 未登录时打开登录页
     *
     * @return true 表示已跳转登录，调用方应中止当前操作
     */
    public static boolean redirectToLoginIfNeeded(Activity activity) {
        // A null or empty token counts as logged out.
        if (!TextUtils.isEmpty(AppConstants.token)) {
            return false;
        }
        // The current screen stays open under the login page; callers must stop their action when
        // this returns true.
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return true;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** 把接口返回的用户信息拷到界面使用的 MyInfoBean（界面对字符串直接调用 isEmpty()，不留 null） */
    public static void copyUserToMyInfo(MyInfoBean info, UserBean user) {
        if (info == null || user == null) {
            return;
        }
        info.setUserId(user.getUserId());
        info.setUserName(nz(user.getNickName()));
        // The avatar key is expanded to a full original-image address here, and nz covers the null
        // that getImageUrl returns for a null key.
        info.setHeadShowPath(nz(getImageUrl(user.getAvatar())));
        info.setSex(nz(user.getSex()));
        info.setProfile(nz(user.getSignature()));
        info.setAddress(nz(user.getAddress()));
        info.setTitle(nz(user.getTitle()));
        // Flags, counts and other non-string values are copied as they are, without the null
        // guard.
        info.setVip(user.isVip());
        info.setVipEndTime(user.getVipEndTime());
        info.setVipLevel(user.getLevel());
        info.setPhone(nz(user.getPhone()));
        info.setPassword(nz(user.getPassword()));
        info.setWechatNickName(nz(user.getWechatNickName()));
        info.setWechatAvatar(nz(user.getWechatAvatar()));
        info.setqNickName(nz(user.getQnickName()));
        info.setBindWeChat(user.isHasBindWechat());
        info.setBindQQ(user.isHasBindQQ());
        info.setHasFollow(user.isHasFollow());
        info.setHasSetInterestTag(user.isHasSetInterestTag());
        info.setFollowCount(user.getFollowCount());
        info.setFansCount(user.getFansCount());
        info.setLikeCount(user.getLikeCount());
        info.setBeLikeCount(user.getBeLikeCount());
        info.setFeedCount(user.getFeedCount());
        info.setFollowGroupCount(user.getFollowGroupCount());
        info.setCredit(user.getCredit());
        info.setShareAddr(user.getShareAddr());
        info.setShowcaseFeed(user.getShowcaseFeed());
    }
}
