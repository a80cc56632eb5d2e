/*
 * Shows a profile page for either the signed-in user or another user, chosen by the userId
 * argument that newInstance stores. initView finds the views and wires the tab, banner and scroll
 * listeners; initData reads the arguments, sizes the bottom pager once the toolbar is laid out,
 * and fetches another user's info when the target is not the signed-in user. Every network reply
 * goes to the shared responseCallback, which dispatches on the request path and passes the data to
 * bindUserInfo. bindUserInfo fills the header, rebuilds the cover banner, starts its two-second
 * rotation once, and creates the three bottom tab fragments on the first bind. A new avatar goes
 * from camera or gallery to the crop step, then to the upload helper, and finally to
 * updateUserInfo.
 */
package com.priratec.letukoo.activity.me;

import app.res.util.FileUtils;
import app.res.util.ImageCropper;
import app.res.util.Logger;
import app.res.util.ScreenUtils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.selvenor.adapter.ViewPagerAdapter;
import com.selvenor.interfaces.BaseClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.BaseFragment;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.me.income.MyIncomeActivity;
import com.priratec.letukoo.activity.me.magnumopus.MagnumOpusActivity;
import com.priratec.letukoo.activity.me.mycollect.CollectActivity;
import com.priratec.letukoo.activity.me.vip.Vip2Activity;
import com.priratec.letukoo.adapter.ViewPageFragmentAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ImgBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.interfaces.IQiniuUploadCallBack;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.utlis.QiniuUploader;
import com.priratec.letukoo.utlis.UriPathUtils;
import com.priratec.letukoo.view.AvatarSelectDialog;
import com.priratec.letukoo.view.HeadView;
import com.priratec.letukoo.view.JudgeNestedScrollView;
import com.priratec.letukoo.view.NoSlideViewPager;
import com.priratec.letukoo.view.SetBgImageDialog;
import com.priratec.letukoo.view.ShareUrlDialog;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 用于展示我的、或其他人的信息页面
 */

public class Me4Fragment extends AbsBaseFragment implements SettingsDataListener.ActionCallback, ViewPager.OnPageChangeListener, IQiniuUploadCallBack {


    /**
     * Gates only whether autoScrollTask advances the cover pager; the task keeps reposting itself
     * while this is false, so onHiddenChanged can pause and resume rotation without posting again.
     */
    boolean bannerAutoPlay = true;//轮播图是否切换
    private JudgeNestedScrollView scrollView;
    private Toolbar toolbar;
    private HeadView headView;
    private TextView attentionCount;
    private TextView fansCount;
    private TextView praiseCount;
    private TextView vipLevelText;
    private TextView profileText;
    private NoSlideViewPager coverPager;//背景图轮播
    private ViewPagerAdapter bannerAdapter;
    private RelativeLayout bottomLayout;
    private TextView attentionButton;
    private TextView nameText;
    /**
     * Left inset that centres the indicator inside one third of the screen width, computed in
     * initView; for example, a 1080px screen with dp_30 at 90px gives (360 - 90) / 2 = 135.
     */
    private int indicatorOffset;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView vipButton;
    private ImageView collectButton;
    private ImageView setButton;
    private TextView tagText;
    private ImageView sexIcon;
    private TextView topNameText;
    private LinearLayout coverTipsLayout;
    private View coverTips;
    private int screenWidth;//屏幕宽度
    /**
     * Width of coverTipsLayout, read lazily on the first banner page change because a view's width
     * is 0 before layout; it stays cached after that.
     */
    private int tabWidth;
    private TextView opusLabel;
    private TextView opusCount;
    private TextView loveLabel;
    private TextView loveCount;
    private TextView clubLabel;
    private TextView clubCount;
    private LinearLayout navLayout;
    private LinearLayout opusTab;
    private LinearLayout loveTab;
    private LinearLayout clubTab;
    private LinearLayout stickyNavLayout;
    private LinearLayout stickyOpusTab;
    private LinearLayout stickyLoveTab;
    private LinearLayout stickyClubTab;
    private TextView stickyOpusLabel;
    private TextView stickyOpusCount;
    private TextView stickyLoveLabel;
    private TextView stickyLoveCount;
    private TextView stickyClubLabel;
    private TextView stickyClubCount;
    private View indicator;
    private View stickyIndicator;
    private ViewPager bottomPager;
    /**
     * Holds the opus, love and club pages in that order, matching pager positions 0, 1 and 2; it
     * is built once, inside bindUserInfo.
     */
    private ArrayList<BaseFragment> fragments;
    private ViewPageFragmentAdapter fragmentAdapter;
    private BottomOpusFragment opusFragment;
    private BottomLoveFragment loveFragment;
    private BottomClubFragment clubFragment;
    /**
     * Set by openCamera and read in onActivityResult case 1 as the crop source, so the camera must
     * be launched through openCamera for that case to work.
     */
    private Uri cameraUri;
    /**
     * Created once in initData with a timestamped name; every camera capture in this fragment
     * writes to this same file.
     */
    private File cameraFile;
    private SetBgImageDialog coverDialog;
    private AvatarSelectDialog avatarDialog;
    /**
     * Created lazily by whichever of the two dialogs is shown first and then shared by both; it is
     * given this fragment as its ActionCallback, which leads to onFirstAction, onSecondAction and
     * onThirdAction.
     */
    private SettingsDataListener pickerHelper;
    /**
     * For the signed-in user this is the MyInfoBean singleton, and for another user a fresh bean
     * made on each fetch; it is null until the first bind, but handleClick, showShareDialog and
     * onActivityResult read it.
     */
    private MyInfoBean myInfo;//我的、或目标用户的信息
    private UserBean fetchedUser;//网络返回的对象
    private ShareUrlDialog shareDialog;
    /**
     * Reset to 0 on every bind and advanced by autoScrollTask.
     */
    private int bannerIndex;//轮播序号

    /**
     * Comes from the "userId" argument and defaults to 0; onResume treats 0 as the signed-in user,
     * and bindSelfInfo overwrites it with the signed-in id.
     */
    private long targetUserId;//目标用户的id
    private boolean isFromHome;//是否从首页进入
    private List<View> bannerViews;//用于轮播的视图集合
    private int statusBarHeight;//状态栏的高度
    /**
     * Equals 50dp plus the status bar height; it serves both as the toolbar height and as the
     * header distance over which the top title fades in.
     */
    private int titleFadeDistance;//标题渐变距离
    private RequestOptions glideOptions;
    private String avatarPath;
    /**
     * Object key built in uploadAvatar; complete() sends this key, not the local path, as the new
     * avatar.
     */
    private String uploadedAvatarKey = "";//最终上传的路径

    /**
     * Makes sure autoScrollTask is posted only once, however many times bindUserInfo runs.
     */
    boolean firstBind = true;//判断当前是否为第一次加载数据
    /**
     * Measured in the toolbar.post block of initData; the scroll listener uses it as the screen Y
     * below which the nav row counts as hidden under the toolbar.
     */
    int toolbarHeight = 0;
    private Handler handler = new Handler();//执行轮播图切换的handler，注意要在detach的时候remove掉。
    /**
     * Advances one banner page every 2000ms and wraps to the start; for example, with 3 banners
     * the index goes 2, then 3, which resets to 0.
     */
    private Runnable autoScrollTask = new Runnable() {//轮播图切换的轮询，注意要在detach的时候remove掉
        @Override
        public void run() {
            if (bannerAutoPlay) {
                bannerIndex++;
                if (bannerIndex >= bannerViews.size()) {
                    bannerIndex = 0;
                }
                coverPager.setCurrentItem(bannerIndex);
            }
            // Reposts itself whether or not it advanced, so the loop runs until onDetach clears
            // the handler's callbacks.
            handler.postDelayed(autoScrollTask, 2000);
        }
    };
    private NavClickListener clickListener;//tab点击监听器

    @Override
    public void complete(String currentKey, ResponseInfo info, JSONObject jsonResponse) {

        Logger.debug("上传完成");

        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("avatar", uploadedAvatarKey);

        LetukooApi.updateUserInfo(requestParams, new ResultCallback() {
            @Override
            public void onResult(boolean result, String subUrl, Object object) {
                if (result) {
                    Logger.debug("更新头像成功");
                    headView.getHead().setImageBitmap(BitmapFactory.decodeFile(avatarPath));
                }
            }
        });

    }

    @Override
    public void error(String currentKey, ResponseInfo info, JSONObject jsonResponse) {
        Logger.debug("上传失败");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:          //对应于startActivityForResult中的值（拍照）
                    // Each capture gets a new timestamped crop target; avatarPath is also what the
                    // 21004 branch later loads and uploads.
                    avatarPath = AppConstants.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
                    Uri pathUrl = Uri.parse("file:///" + avatarPath);
                    // The crop reads from cameraUri, the same URI openCamera handed to the camera
                    // as its output.
                    ImageCropper.crop(activity, cameraUri, pathUrl, true);
                    Log.d("拍照返回图片路径:", cameraFile.getAbsolutePath());
                    myInfo.setHeadShowPath(cameraFile.getAbsolutePath());  //把文件路径放入MyInfo
                    break;
                case 0:            //对应于startActivityForResult中的值（相册）
                    String path = UriPathUtils.getPathFromUri(activity, data.getData());  //从返回的data中拿到路径
                    Log.d("相册返回图片路径:", path);
                    File file = new File(path);
                    //创建当前文件夹
                    FileUtils.createDir(AppConstants.IMAGE_PATH);
                    avatarPath = AppConstants.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
                    Uri outputUri = Uri.parse("file:///" + avatarPath);
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(activity,
                                activity.getPackageName() + ".fileprovider", file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }
                    //裁剪图片
                    ImageCropper.crop(getActivity(), imageUri, outputUri, true);
                    myInfo.setHeadShowPath(path);  //把文件路径放入MyInfo
                    break;
                // The crop has written to avatarPath; that file is shown right away and then
                // uploaded, and the server-side update follows in complete().
                case 21004:
                    //裁剪完成后显示并上传头像
                    Glide
                            .with(BaseApplication.getAppContext())
                            .load(new File(avatarPath))
                            .into(headView.getHead());
                    uploadAvatar(avatarPath);

                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (clickListener != null) {
            clickListener = null;
        }
        opusTab.setOnClickListener(null);
        stickyOpusTab.setOnClickListener(null);
        loveTab.setOnClickListener(null);
        stickyLoveTab.setOnClickListener(null);
        clubTab.setOnClickListener(null);
        stickyClubTab.setOnClickListener(null);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (responseCallback != null) {
            responseCallback = null;
        }
        if (pickerHelper != null) {
            pickerHelper = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {//设置为隐藏
            bannerAutoPlay = false;//轮播图的自动播放设置为false;
        } else {//显示
            bannerAutoPlay = true;//轮播图的自动播放设置为true;
            if (AppConstants.loginUserId == targetUserId) {//是自己
                handleFetchMine();//通过接口更新界面
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        moveIndicator(position);
        if (position == 1) {
            loveFragment.startLoad();
        } else if (position == 2) {
            clubFragment.startLoad();
        }
    }

    @Override
    public void onProgress(String currentKey, int percent) {
        Logger.debug("上传进度：" + percent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConstants.loginUserId == targetUserId || targetUserId == 0) {
            handleFetchMine();
        }
    }

    /**
     * Asks the camera to write straight into cameraFile through EXTRA_OUTPUT. On N and above, the
     * content URI needs the read-grant flag so the camera app can open it. Request code 1 pairs
     * with the camera case in onActivityResult.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(cameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 1);//调用摄像机
    }

    /**
     * Request code 0 pairs with the gallery case in onActivityResult, which reads the chosen
     * image's URI from data.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 0);
    }

    //通过接口获取数据
    private void handleFetchMine() {
        LetukooApi.fetchMineInfo(responseCallback);
    }

    private void showCoverDialog() {
        // The dialog and the shared picker helper are built only on the first call and reused
        // after that.
        if (coverDialog == null) {
            coverDialog = new SetBgImageDialog(activity);
            if (pickerHelper == null) {
                pickerHelper = new SettingsDataListener();
                pickerHelper.setListener(this);
            }
            coverDialog.setListener(pickerHelper);
        }
        coverDialog.show();
    }

    private void showAvatarDialog() {
        if (avatarDialog == null) {
            avatarDialog = new AvatarSelectDialog(activity);
            if (pickerHelper == null) {
                pickerHelper = new SettingsDataListener();
                pickerHelper.setListener(this);
            }
            avatarDialog.setListener(pickerHelper);
        }
        avatarDialog.show();
    }

    /**
     * When the user is followed, the button is also made visible; when not, only the text changes
     * and the visibility is left as it was.
     */
    private void updateFollowButton() {
        if (myInfo.isHasFollow()) {
            attentionButton.setText(R.string.home_has_attention);
            attentionButton.setVisibility(View.VISIBLE);
        } else {
            attentionButton.setText(R.string.home_attention);
        }
    }

    /**
     * Does nothing when no user was fetched. Otherwise it records the fetched id as both the
     * signed-in id and the target id, and copies the user into the singleton bean.
     */
    private void bindSelfInfo() {
        if (fetchedUser != null) {
            AppConstants.loginUserId = fetchedUser.getUserId();//记录自己的用户id
            targetUserId = AppConstants.loginUserId;//目标用户即自己
            myInfo = MyInfoBean.getInstance();
            AppHelper.copyUserToMyInfo(myInfo, fetchedUser);
        }
    }

    /**
     * Uses the thumbnail of the first showcase image as the share picture, or null when there are
     * no showcase images.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareUrlDialog(activity);
        }
        String headImg = null;
        if (myInfo.getShowcaseFeed() != null && myInfo.getShowcaseFeed().size() != 0) {
            headImg = AppHelper.getThumbnailUrl(myInfo.getShowcaseFeed().get(0).getSrc());
        }
        shareDialog.setShareData(myInfo.getUserName() + "分享", null, headImg, myInfo.getShareAddr());
        shareDialog.show();
    }

    @Override
    public void onThirdAction() {
        Intent intent = new Intent(BaseApplication.getAppContext(), MagnumOpusActivity.class);
        startActivityForResult(intent, 257);
    }

    //刷新数据：自己则拉取自己的信息，否则拉取目标用户的信息
    public void refreshData() {
        if (AppConstants.loginUserId == targetUserId) {
            showLoading(true);
            handleFetchMine();
        } else {
            fetchOthersInfo(targetUserId);
        }
    }

    @Override
    public void initView(View view) {
        coverPager = view.findViewById(R.id.me_cover_viewpager);
        headView = view.findViewById(R.id.me_head);
        attentionButton = view.findViewById(R.id.me_income);
        attentionCount = view.findViewById(R.id.me_attention_num);
        fansCount = view.findViewById(R.id.me_fan_num);
        praiseCount = view.findViewById(R.id.me_praise_num);
        vipLevelText = view.findViewById(R.id.me_viplevel);
        profileText = view.findViewById(R.id.me_info);
        bottomLayout = view.findViewById(R.id.me_bottom_layout);
        nameText = view.findViewById(R.id.me_name);
        coverTipsLayout = view.findViewById(R.id.me_cover_tips_layout);
        coverTips = view.findViewById(R.id.me_cover_tips);
        topNameText = view.findViewById(R.id.me_top_name);
        opusLabel = view.findViewById(R.id.me_nav_layout_opus);
        opusCount = view.findViewById(R.id.me_nav_layout_opus_num);
        loveLabel = view.findViewById(R.id.me_nav_layout_love);
        loveCount = view.findViewById(R.id.me_nav_layout_love_num);
        clubLabel = view.findViewById(R.id.me_nav_layout_club);
        clubCount = view.findViewById(R.id.me_nav_layout_club_num);
        stickyOpusLabel = view.findViewById(R.id.me_nav_layout2_opus);
        stickyOpusCount = view.findViewById(R.id.me_nav_layout2_opus_num);
        stickyLoveLabel = view.findViewById(R.id.me_nav_layout2_love);
        stickyLoveCount = view.findViewById(R.id.me_nav_layout2_love_num);
        stickyClubLabel = view.findViewById(R.id.me_nav_layout2_club);
        stickyClubCount = view.findViewById(R.id.me_nav_layout2_club_num);

        indicator = view.findViewById(R.id.me_bottom_viewpager_show);
        stickyIndicator = view.findViewById(R.id.me_bottom_viewpager_show2);
        bottomPager = view.findViewById(R.id.me_bottom_viewpager);

        backButton = view.findViewById(R.id.me_back);
        shareButton = view.findViewById(R.id.me_share);
        vipButton = view.findViewById(R.id.me_vip);
        collectButton = view.findViewById(R.id.me_collect);
        setButton = view.findViewById(R.id.me_set);
        toolbar = view.findViewById(R.id.me_top_toolbar);
        tagText = view.findViewById(R.id.me_tag);

        navLayout = view.findViewById(R.id.me_nav_layout);
        stickyNavLayout = view.findViewById(R.id.me_nav_layout2);

        scrollView = view.findViewById(R.id.me_scrollView);

        opusTab = view.findViewById(R.id.me_nav_layout_opus_layout);
        stickyOpusTab = view.findViewById(R.id.me_nav_layout2_opus_layout);
        loveTab = view.findViewById(R.id.me_nav_layout_love_layout);
        stickyLoveTab = view.findViewById(R.id.me_nav_layout2_love_layout);
        clubTab = view.findViewById(R.id.me_nav_layout_club_layout);
        stickyClubTab = view.findViewById(R.id.me_nav_layout2_club_layout);

        sexIcon = view.findViewById(R.id.me_sex);

        //初始化tab切换监听器
        clickListener = new NavClickListener(this);
        opusTab.setOnClickListener(clickListener);
        stickyOpusTab.setOnClickListener(clickListener);
        loveTab.setOnClickListener(clickListener);
        stickyLoveTab.setOnClickListener(clickListener);
        clubTab.setOnClickListener(clickListener);
        stickyClubTab.setOnClickListener(clickListener);

        screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getAppContext());
        statusBarHeight = MiscUtils.getStatusBarHeight(activity);
        titleFadeDistance = getResources().getDimensionPixelOffset(R.dimen.dp_50) + statusBarHeight;
        // The toolbar height becomes 50dp plus the status bar, and the top padding keeps its icons
        // below the status bar.
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = titleFadeDistance;
        toolbar.setLayoutParams(params);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        toolbar.setBackgroundColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.all_alpha_color));
        // The top title starts invisible; the scroll listener raises its alpha as the header
        // scrolls up.
        topNameText.setAlpha(0);

        RelativeLayout.LayoutParams coverTipsParams = (RelativeLayout.LayoutParams) coverTipsLayout.getLayoutParams();
        // Places the banner progress row 3dp below the status bar.
        coverTipsParams.topMargin = statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.dp_3);
        coverTipsLayout.setLayoutParams(coverTipsParams);
        indicatorOffset = (int) ((screenWidth / 3f - getResources().getDimensionPixelOffset(R.dimen.dp_30)) / 2);

        coverPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (tabWidth == 0) {
                    tabWidth = coverTipsLayout.getWidth();
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverTips.getLayoutParams();
                params.width = (int) ((position + 1) * 1f / bannerViews.size() * tabWidth);
                coverTips.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //滑动事件
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // White with the alpha byte cleared, so that OR-ing an alpha shifted left by 24 gives
            // white at that opacity.
            private int rgb = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white) & 0x00ffffff;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // When the nav row's screen Y rises above the toolbar bottom, the sticky copy of
                // the row is shown in its place.
                int[] locations = new int[2];
                navLayout.getLocationOnScreen(locations);
                if (locations[1] < toolbarHeight) {
                    stickyNavLayout.setVisibility(View.VISIBLE);
                    scrollView.setNeedScroll(false);//停止滑动
                } else {
                    stickyNavLayout.setVisibility(View.GONE);
                    scrollView.setNeedScroll(true);//允许滑动
                }

                locations = new int[2];
                headView.getLocationOnScreen(locations);
                // Fades the toolbar in as the head view moves up past titleFadeDistance, for
                // example with a distance of 200 and head Y 50, alpha = 150 / 200 = 0.75, a = 191
                // (0xBF), and the color becomes 0xBFFFFFFF. A negative Y pushes alpha above 1,
                // which is clamped.
                if (locations[1] < titleFadeDistance) {
                    float alpha = (titleFadeDistance - locations[1]) * 1.0f / titleFadeDistance;
                    if (alpha > 1) {
                        alpha = 1.0f;
                    } else if (alpha < 0) {
                        alpha = 0.0f;
                    }
                    topNameText.setAlpha(alpha);
                    int a = (int) (alpha * 255);
                    a = a << 24;
                    int color = rgb | a;
                    toolbar.setBackgroundColor(color);
                    // Dark icons are used as soon as the head crosses the threshold, whatever the
                    // alpha is.
                    backButton.setImageResource(R.mipmap.back_black);
                    shareButton.setImageResource(R.mipmap.share_dark);
                    vipButton.setImageResource(R.mipmap.vip_dark);
                    collectButton.setImageResource(R.mipmap.collect_dark);
                    setButton.setImageResource(R.mipmap.more_dark);
                } else {
                    topNameText.setAlpha(0);
                    // Alpha 0, so the toolbar is fully transparent, and the white icons are
                    // restored.
                    toolbar.setBackgroundColor(rgb);
                    backButton.setImageResource(R.mipmap.back_white);
                    shareButton.setImageResource(R.mipmap.share_white_big);
                    vipButton.setImageResource(R.mipmap.vip);
                    collectButton.setImageResource(R.mipmap.collect);
                    setButton.setImageResource(R.mipmap.more_white);
                }
            }
        });
    }

    @Override
    public void onSecondAction() {
        openGallery();
    }

    /**
     * The from value is the caller's simple class name; when it equals Main2Activity's name, the
     * page runs in home mode, with the income button, avatar and cover editing, and no back or
     * share buttons.
     */
    public static Me4Fragment newInstance(long userId, String from) {
        Me4Fragment fragment = new Me4Fragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void initData(Bundle savedInstanceState) {

        glideOptions = new RequestOptions();
        glideOptions = glideOptions.centerCrop().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.main_bg).error(R.color.main_bg);
        glideOptions = glideOptions.priority(Priority.HIGH);

        // The image directory is created before cameraFile points into it.
        FileUtils.createDir(AppConstants.IMAGE_PATH);//确认目标文件夹存在，没有的话就会被创建
        cameraFile = new File(AppConstants.IMAGE_PATH + "/" + System.currentTimeMillis() + ".jpg");

        if (getArguments() != null) {
            targetUserId = getArguments().getLong("userId", 0);
            String from = getArguments().getString("from", "");
            isFromHome = Main2Activity.class.getSimpleName().equals(from);//判断当前页面是否是首页
            // Posted so that the toolbar is already measured. The pager height becomes the screen
            // height minus dp_42 minus the toolbar height, plus 1, and home mode also subtracts
            // dp_51. For example, with a 2000px screen, dp_42 at 126px and a 200px toolbar,
            // outside home mode the height is 1675px.
            toolbar.post(new Runnable() {//刷新回调，获取toolbar的高度
                @Override
                public void run() {
                    toolbarHeight = toolbar.getHeight();
                    //设置viewpager的高度，占据全屏，不包括顶部的toolbar高度
                    ViewGroup.LayoutParams params = bottomPager.getLayoutParams();
                    //如果是从首页进入的
                    if (isFromHome) {
                        params.height = ScreenUtils.getScreenHeight(BaseApplication.getAppContext()) -
                                BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_42)
                                - toolbarHeight - BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_51) + 1;
                    } else {
                        params.height = ScreenUtils.getScreenHeight(BaseApplication.getAppContext()) -
                                BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_42)
                                - toolbarHeight + 1;
                    }
                    bottomPager.setLayoutParams(params);


                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                    // Moves bottomLayout down so its top sits one bottomLayout height above the
                    // bottom of the screen.
                    params2.topMargin = ScreenUtils.getScreenHeight(BaseApplication.getAppContext()) - bottomLayout.getHeight();
                    bottomLayout.setLayoutParams(params2);
                }
            });

            // In home mode, the attention button becomes the income button that handleClick opens.
            // Otherwise it is the follow button, hidden on one's own profile, and the vip, collect
            // and settings icons are hidden.
            if (isFromHome) {
                attentionButton.setText("收益");
                backButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            } else {//非首页进入
                if (AppConstants.loginUserId == targetUserId) {
                    attentionButton.setVisibility(View.GONE);
                }
                attentionButton.setText(getResources().getString(R.string.home_attention));
                vipButton.setVisibility(View.GONE);
                collectButton.setVisibility(View.GONE);
                setButton.setVisibility(View.GONE);
            }
            bannerViews = new ArrayList<>();
            // Gives the banner one default page so the pager has content before any data arrives.
            addBannerImage(null);
            bannerAdapter = new ViewPagerAdapter(bannerViews);
            coverPager.setScroll(false);
            coverPager.setAdapter(bannerAdapter);

            // The signed-in user's own info is not fetched here; onResume does it.
            if (AppConstants.loginUserId != targetUserId) {//不是自己则获取目标用户的信息
                fetchOthersInfo(targetUserId);
            }
        }

    }


    /**
     * A null or empty URL loads the default image for the current mode; otherwise the detail-size
     * image URL is loaded. The view is only appended to the list, so callers must notify the
     * adapter themselves.
     */
    private void addBannerImage(String headUrl) {
        ImageView imageView = new ImageView(activity);
        if (TextUtils.isEmpty(headUrl)) {
            if (isFromHome) {
                Glide
                        .with(BaseApplication.getAppContext())
                        .load(R.mipmap.daibiaozuo)
                        .apply(glideOptions)
                        .into(imageView);
            } else {
                Glide
                        .with(BaseApplication.getAppContext())
                        .load(R.mipmap.user_default)
                        .apply(glideOptions)
                        .into(imageView);
            }
        } else {
            Glide
                    .with(BaseApplication.getAppContext())
                    .load(AppHelper.getDetailImageUrl(headUrl))
                    .apply(glideOptions)
                    .into(imageView);
        }
        bannerViews.add(imageView);
    }

    private void bindUserInfo(MyInfoBean info) {
        // Network replies can arrive after the fragment has left, when its views and resources can
        // no longer be used.
        if (!isAdded()) return;//页面已离开（detach），不再绑定
        myInfo = info;
        headView.setData(myInfo.getHeadShowPath(), myInfo.isVip(), true);
        // An empty name, profile or title keeps whatever text is already shown rather than
        // blanking it.
        if (!myInfo.getUserName().isEmpty()) {
            nameText.setText(myInfo.getUserName());
            topNameText.setText(myInfo.getUserName());
        }
        if (!myInfo.getProfile().isEmpty()) {
            profileText.setText(myInfo.getProfile());
        }
        if (!myInfo.getTitle().isEmpty()) {
            tagText.setText(myInfo.getTitle());
        }
        if (myInfo.isVip()) {
            sexIcon.setImageResource(R.mipmap.vip_god);
            sexIcon.setVisibility(View.VISIBLE);
        } else {
            sexIcon.setVisibility(View.GONE);
        }
        vipLevelText.setText("Lv." + myInfo.getVipLevel());
        // Outside home mode, the follow button is hidden for one's own profile and reflects the
        // follow state for anyone else.
        if (!isFromHome) {
            if (AppConstants.loginUserId == myInfo.getUserId()) {
                attentionButton.setVisibility(View.GONE);
            } else {
                updateFollowButton();
            }
        }

        attentionCount.setText(String.valueOf(myInfo.getFollowCount()));
        fansCount.setText(String.valueOf(myInfo.getFansCount()));
        praiseCount.setText(String.valueOf(myInfo.getBeLikeCount()));
        opusCount.setText(String.valueOf(myInfo.getFeedCount()));
        loveCount.setText(String.valueOf(myInfo.getLikeCount()));
        clubCount.setText(String.valueOf(myInfo.getFollowGroupCount()));
        stickyOpusCount.setText(String.valueOf(myInfo.getFeedCount()));
        stickyLoveCount.setText(String.valueOf(myInfo.getLikeCount()));
        stickyClubCount.setText(String.valueOf(myInfo.getFollowGroupCount()));
        // The banner is replaced only when showcase images exist; with none, the current pages
        // stay, which on the first bind is the default image.
        if (myInfo.getShowcaseFeed() != null && myInfo.getShowcaseFeed().size() > 0) {//有背景图的话就显示
            bannerViews.clear();
            for (ImgBean imgBean : myInfo.getShowcaseFeed()) {
                addBannerImage(imgBean.getSrc());
            }
            bannerAdapter.notifyDataSetChanged();
        }
        // Rotation restarts its count from the first page after every bind.
        bannerIndex = 0;
        //数据加载成功后，开始自动切换轮播图
        if (firstBind) {
            firstBind = false;
            handler.postDelayed(autoScrollTask, 2000);
        }

        // One-time setup: the bottom fragments are tied to the user id seen at the first bind and
        // are not rebuilt by later binds.
        if (fragmentAdapter == null) {//设置了一次之后，就不用再设置了。
            // Posted so the scroll happens after layout; the initial offset is dp_100 in home mode
            // and dp_90 otherwise.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    //如果是从首页进入的
                    if (isFromHome) {
                        scrollView.smoothScrollTo(0, getResources().getDimensionPixelOffset(R.dimen.dp_100));
                    } else {
                        scrollView.smoothScrollTo(0, getResources().getDimensionPixelOffset(R.dimen.dp_90));
                    }
                }
            });

            fragments = new ArrayList<>();
            opusFragment = BottomOpusFragment.newInstance(myInfo.getUserId());
            loveFragment = BottomLoveFragment.newInstance(myInfo.getUserId());
            clubFragment = BottomClubFragment.newInstance(myInfo.getUserId());
            fragments.add(opusFragment);
            fragments.add(loveFragment);
            fragments.add(clubFragment);
            fragmentAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), fragments, new String[]{"作品", "喜欢", "圈子"});
            bottomPager.setAdapter(fragmentAdapter);
            // This fragment's onPageSelected moves the indicators and starts the lazy loads.
            bottomPager.addOnPageChangeListener(this);
            bottomPager.setOffscreenPageLimit(0);
            bottomPager.setCurrentItem(0);
            // Sets the initial indicator and bold tab directly, so they are correct before any
            // page change is reported.
            moveIndicator(0);
        }
    }

    /**
     * If either stored token is missing, it fetches tokens first and uploads in that callback,
     * ignoring the callback's success flag, and only for jpg, png or jpeg paths. The key is
     * "avatar_img/" + a random UUID + the extension with its dot, so "/dir/123.jpg" becomes
     * "avatar_img/<uuid>.jpg". The avatar paths built in onActivityResult always end in ".jpg".
     */
    private void uploadAvatar(final String theAvatarPath) {
        if (TextUtils.isEmpty(AppConstants.imgToken) || TextUtils.isEmpty(AppConstants.videoToken)) {
            LetukooApi.fetchUploadToken(new ResultCallback() {
                @Override
                public void onResult(boolean netState, String subUrl, Object object) {
                    UUID uuid = UUID.randomUUID();
                    if (theAvatarPath.endsWith("jpg") || theAvatarPath.endsWith("png") || theAvatarPath.endsWith("jpeg")) {
                        uploadedAvatarKey = "avatar_img/" + uuid + theAvatarPath.substring(theAvatarPath.lastIndexOf("."));
                        QiniuUploader.getInstance().upload(theAvatarPath, uploadedAvatarKey, AppConstants.imgToken, Me4Fragment.this);
                    }
                }
            });
        } else {//已有上传凭证，直接上传
            uploadedAvatarKey = "avatar_img/" + UUID.randomUUID() + theAvatarPath.substring(theAvatarPath.lastIndexOf("."));
            QiniuUploader.getInstance().upload(theAvatarPath, uploadedAvatarKey, AppConstants.imgToken, this);
        }
    }


    //处理了各种情况的单击事件，包括切换到个人收益界面，转发分享，选择背景图，选择头像等
    @Override
    public void handleClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.me_attention:
            case R.id.me_attention_num:
                intent = new Intent(BaseApplication.getAppContext(), MyAttentionUserListActivity.class);
                intent.putExtra("userId", myInfo.getUserId());
                break;
            case R.id.me_collect:
                intent = new Intent(activity, CollectActivity.class);
                break;
            case R.id.me_fan:
            case R.id.me_fan_num:
                intent = new Intent(BaseApplication.getAppContext(), MyFansUserListActivity.class);
                intent.putExtra("userId", myInfo.getUserId());
                break;
            // In home mode this opens income; otherwise it toggles following, sending the current
            // follow state, and responseCallback flips the local flag when the reply succeeds.
            case R.id.me_income:
                if (isFromHome) {
                    intent = new Intent(activity, MyIncomeActivity.class);
                } else {
                    showLoading(true);
                    LetukooApi.followUser(myInfo.getUserId(), myInfo.isHasFollow(), responseCallback);
                }
                break;

            case R.id.me_set:
                intent = new Intent(activity, PersonalSettingsActivity.class);
                break;
            case R.id.me_share:
                showShareDialog();
                break;
            case R.id.me_vip:
                intent = new Intent(activity, Vip2Activity.class);
                break;
            case R.id.me_info_layout:
                Logger.debug("点击了信息内容");
                break;
            // Avatar and cover editing are offered only in home mode.
            case R.id.me_head:
                if (isFromHome) {
                    showAvatarDialog();
                }
                break;
            case R.id.me_collapsingtoolbarlayout_root:
                Logger.debug("点击了空白处");
                if (isFromHome) {
                    showCoverDialog();
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onFirstAction() {
        openCamera();
    }

    /**
     * Tab i starts at screenWidth * i / 3, plus the centring inset; for example, on a 1080px
     * screen with a 135px inset, tab 2 goes to 720 + 135 = 855. Both rows animate together over
     * 40ms, and only the selected tab's label and count are bold in each row.
     */
    private void moveIndicator(int position) {
        int x = screenWidth * position / 3 + indicatorOffset;
        ObjectAnimator indicatorAnimator = ObjectAnimator.ofFloat(indicator, "translationX", indicator.getX(), x);
        indicatorAnimator.setDuration(40);
        indicatorAnimator.start();
        ObjectAnimator stickyIndicatorAnimator = ObjectAnimator.ofFloat(stickyIndicator, "translationX", stickyIndicator.getX(), x);
        stickyIndicatorAnimator.setDuration(40);
        stickyIndicatorAnimator.start();
        switch (position) {
            case 0:
                opusLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                opusCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                loveLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                loveCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                clubLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                clubCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stickyOpusLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                stickyOpusCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                stickyLoveLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stickyLoveCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stickyClubLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stickyClubCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                opusLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                opusCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                loveLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                loveCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                clubLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                clubCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stickyOpusLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stickyOpusCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stickyLoveLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                stickyLoveCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                stickyClubLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stickyClubCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 2:
                opusLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                opusCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                loveLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                loveCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                clubLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                clubCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                stickyOpusLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stickyOpusCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stickyLoveLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stickyLoveCount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stickyClubLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                stickyClubCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }

    /**
     * The reply is handled by the fetchOthersInfo branch of responseCallback.
     */
    private void fetchOthersInfo(long userId) {
        LetukooApi.fetchOthersInfo(userId, responseCallback);
    }

    /**
     * One callback serves the self fetch, the other-user fetch and the follow toggle, and it
     * chooses the branch by a substring of subUrl. The spinner is hidden on every reply, whether
     * it succeeded or not.
     */
    private ResultCallback responseCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String subUrl, Object object) {
            showLoading(false);
            if (success) {
                if (subUrl.contains("/api/user/fetchMineInfo")) {//自己的信息
                    fetchedUser = (UserBean) object;
                    bindSelfInfo();
                    // bindSelfInfo first refreshes the singleton and the ids, so bindUserInfo
                    // reads the new data.
                    bindUserInfo(MyInfoBean.getInstance());
                } else if (subUrl.contains("/api/user/fetchOthersInfo/")) {//别人的信息
                    MyInfoBean infoBean = new MyInfoBean();
                    AppHelper.copyUserToMyInfo(infoBean, (UserBean) object);
                    bindUserInfo(infoBean);//绑定目标用户的界面
                } else if (subUrl.contains("/api/user/follow/")) {//关注，取消关注
                    // Flips the local follow flag instead of refetching, then broadcasts the user
                    // id so other screens can update their follow state.
                    myInfo.setHasFollow(!myInfo.isHasFollow());
                    updateFollowButton();
                    Intent intent = new Intent(AppConstants.ACTION_ATTENTION_POST);
                    intent.putExtra("userId", myInfo.getUserId());
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me4;
    }

    /**
     * Maps both tab rows onto the bottom pager: a single click selects the page, and a double
     * click asks that page's fragment to refresh.
     */
    private static class NavClickListener extends BaseClickListener {
        private WeakReference<Me4Fragment> fragmentRef;
        private Me4Fragment fragment;

        public NavClickListener(Me4Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            // Keeps a direct reference taken from the weak one at construction, and the click
            // handlers use that direct reference.
            this.fragment = fragmentRef.get();
        }

        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.me_nav_layout_club_layout:
                case R.id.me_nav_layout2_club_layout:
                    if (fragment.bottomPager != null) {
                        fragment.bottomPager.setCurrentItem(2);
                    }
                    break;
                case R.id.me_nav_layout_love_layout:
                case R.id.me_nav_layout2_love_layout:
                    if (fragment.bottomPager != null) {
                        fragment.bottomPager.setCurrentItem(1);
                    }
                    break;
                case R.id.me_nav_layout_opus_layout:
                case R.id.me_nav_layout2_opus_layout:
                    if (fragment.bottomPager != null) {
                        fragment.bottomPager.setCurrentItem(0);
                    }
                    break;
            }
        }

        @Override
        public void onDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.me_nav_layout_club_layout:
                case R.id.me_nav_layout2_club_layout:
                    // The tab fragments stay null until the first bind, so a double click before
                    // data arrives does nothing.
                    if (fragment.clubFragment != null) {
                        fragment.clubFragment.refresh();
                    }
                    break;
                case R.id.me_nav_layout_love_layout:
                case R.id.me_nav_layout2_love_layout:
                    if (fragment.loveFragment != null) {
                        fragment.loveFragment.refresh();
                    }
                    break;
                case R.id.me_nav_layout_opus_layout:
                case R.id.me_nav_layout2_opus_layout:
                    if (fragment.opusFragment != null) {
                        fragment.opusFragment.refresh();
                    }
                    break;
            }
        }
    }
}
