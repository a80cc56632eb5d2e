/*
 * Holds the keys for local broadcasts, the cache folder paths, the video page types and the
 * third-party login values, along with mutable static fields for the signed-in session. Screens
 * and callbacks write those fields, for example Main2Activity sets the token and user id, and any
 * class reads them directly. Each field holds only the value last assigned in the current process.
 */
package com.priratec.letukoo.utlis;

import com.priratec.letukoo.bean.ImgUrlBean;

import app.res.CachePaths;

/**
 * 全局常量（广播action、目录、第三方登录参数）和登录期间的全局状态
 */
public class AppConstants {

    // ================ 本地广播 ================
    public static final String ACTION_LOGIN_SUCCESS = "com.ltk.action.LOGIN_SUCCESS";
    /**
     * Sender and receiver filters match these actions by exact string; each one shares the
     * "com.ltk.action." prefix.
     */
    public static final String ACTION_UPLOAD_START = "com.ltk.action.UPLOAD_START";
    public static final String ACTION_UPLOAD_FILE = "com.ltk.action.UPLOAD_FILE";
    public static final String ACTION_GO_ATTENTION = "com.ltk.action.GO_ATTENTION";
    public static final String ACTION_ATTENTION_POST = "com.ltk.action.ATTENTION_POST";
    public static final String ACTION_ATTENTION_REFRESH = "com.ltk.action.ATTENTION_REFRESH";
    public static final String ACTION_PRAISE_POST = "com.ltk.action.PRAISE_POST";
    public static final String ACTION_COLLECT_POST = "com.ltk.action.COLLECT_POST";
    public static final String ACTION_COMMENT_POST = "com.ltk.action.COMMENT_POST";
    public static final String ACTION_SHARE_POST = "com.ltk.action.SHARE_POST";
    public static final String ACTION_BROWSE_OPUS = "com.ltk.action.BROWSE_OPUS";
    public static final String ACTION_CLUB_JOIN = "com.ltk.action.CLUB_JOIN";
    public static final String ACTION_ACCOUNT_SECURITY_REFRESH = "com.ltk.action.ACCOUNT_SECURITY_REFRESH";
    public static final String ACTION_WEIXIN_LOGIN = "com.ltk.action.WEIXIN_LOGIN";
    public static final String ACTION_WEIXIN_SWITCH = "com.ltk.action.WEIXIN_SWITCH";
    public static final String ACTION_WEIXIN_IS_SWITCH = "com.ltk.action.WEIXIN_IS_SWITCH";
    public static final String ACTION_WXPAY_SUCCESS = "com.ltk.action.WXPAY_SUCCESS";
    public static final String ACTION_WXPAY_ERROR = "com.ltk.action.WXPAY_ERROR";
    public static final String ACTION_WXPAY_CANCEL = "com.ltk.action.WXPAY_CANCEL";

    // ================ 目录 ================
    public static final String IMAGE_PATH = CachePaths.cacheDir + "image/";
    public static final String CACHE_PATH = CachePaths.cacheDir + "cache/";
    public static final String APK_PATH = CachePaths.cacheDir + "apk/";

    // ================ 视频播放页类型：PLAY 播放页自己消费触摸事件，LIST 嵌在列表中 ================
    public static final int PAGE_TYPE_PLAY = 1;
    public static final int PAGE_TYPE_LIST = 2;
    /**
     * Picks which of the two types is in use; here it is PAGE_TYPE_PLAY.
     */
    public static final int PAGE_TYPE = PAGE_TYPE_PLAY;

    // ================ 第三方登录 ================
    /** QQ 授权范围 */
    public static final String SCOPE_SIMPLE_USERINFO = "get_simple_userinfo";
    /** 微信授权范围 */
    public static final String SCOPE_USERINFO = "snsapi_userinfo";
    /** 微信授权请求的 state，回调时原样带回 */
    public static final String wxState = "letukoo_wx_login";

    // ================ 运行期状态 ================
    /** 登录令牌，登录成功后由接口返回的 header 设置 */
    public static String token;
    /** 当前登录用户的 id */
    public static long loginUserId;
    /** 刚发布了作品，关注页需要刷新 */
    public static boolean publishPending;
    /** 图片、视频服务器地址和图片样式，来自接口返回 */
    public static ImgUrlBean imgUrlConfig;
    /** 七牛上传令牌：图片、视频 */
    public static String imgToken;
    /**
     * Like token, imgUrlConfig and imgToken, it is null until assigned; loginUserId starts at 0
     * and publishPending at false. The shown screens set token to "" rather than null on logout or
     * an expired token.
     */
    public static String videoToken;
}
