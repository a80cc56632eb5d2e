/*
 * Shows one club's detail page: it reads the club id from the intent, builds two tabbed list
 * fragments in a ViewPager, and asks the server for the club's detail, which it then binds into
 * the header. One ResultCallback serves both the detail request and the follow/unfollow request
 * and tells them apart by URL substring. The club field stays null until the detail arrives, so
 * share and join clicks do nothing before then. As the AppBarLayout collapses, the toolbar fades
 * in. Picking the second tab calls the new-feed fragment's refreshOnShow.
 */
package com.priratec.letukoo.activity.found;

import app.res.util.Logger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.selvenor.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.BaseFragment;
import com.priratec.letukoo.R;
import com.priratec.letukoo.TActivity;
import com.priratec.letukoo.adapter.ViewPageFragmentAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.EnhanceTabLayout;
import com.priratec.letukoo.view.ShareUrlDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子详情
 */
public class ClubDescActivity extends TActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Created on the first share click and reused for later shares, with new share data set each
     * time.
     */
    private ShareUrlDialog shareDialog;

    private Toolbar toolbar;
    private TextView toolbarName;
    private EnhanceTabLayout tabLayout;
    private ViewPager viewPager;


    private ImageView bgImage;
    private TextView clubName;
    private TextView tipsText;//描述
    private TextView opusNumText;
    private TextView joinButton;
    private AppBarLayout appBar;
    private CircleImageView memberHead;

    private ViewPageFragmentAdapter pagerAdapter;
    private List<BaseFragment> fragments;
    /**
     * Order must match the fragments list built in initData: position 0 is the recommend fragment
     * and position 1 the new fragment, which the tab switch in initViews relies on.
     */
    private String[] tabTitles = new String[]{"推荐", "最新"};
    private ClubDescRecommendFragment recommendFragment;
    private ClubDescNewFragment newFragment;
    private RequestOptions requestOptions;


    /**
     * Stays 0 when the intent carries no extras, and that 0 is then passed to both fragments and
     * to the detail request.
     */
    private long clubId;//圈子的ID
    /**
     * Null until a successful detail response; the click handlers check it and updateJoinButton
     * assumes it is set.
     */
    private ClubBean club;

    /**
     * The join button sends the current follow flag with the request; the local flag only flips
     * once the follow response succeeds with a non-null object.
     */
    @Override
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.club_share:
            case R.id.club_toolbar_share:
                if (club == null) break;//详情未到
                // The title joins the current user's name, a fixed phrase and the group name; the
                // description is passed as null.
                String shareTitle = MyInfoBean.getInstance().getUserName() + "分享了圈子：" + club.getGroupName();
                showShareDialog(shareTitle, null, AppHelper.getDetailImageUrl(club.getBackgroudImg()), club.getShareAddr());//分享
                break;
            case R.id.club_join:
                if (club == null) break;
                showLoading(true);
                LetukooApi.followGroup(clubId, club.isHasFollow(), loadCallback);//关注/取关圈子
                break;
            case R.id.club_back:
            case R.id.club_toolbar_back:
                closePage();
                break;
        }
    }

    /**
     * Uses viewPager, tabLayout, toolbar and appBar, so initViews must already have set them.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (this.getIntent().getExtras() != null) {
            clubId = this.getIntent().getExtras().getLong("club_id");
        }
        fragments = new ArrayList<BaseFragment>();
        recommendFragment = ClubDescRecommendFragment.newInstance(clubId);
        newFragment = ClubDescNewFragment.newInstance(clubId);
        fragments.add(recommendFragment);
        fragments.add(newFragment);

        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // The page-change listener moves the tab indicator when the user swipes, and
        // setupWithViewPager makes tab clicks change the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);
        // With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);

        // Starts fully transparent; onOffsetChanged raises the alpha as the header scrolls away.
        toolbar.setAlpha(0);

        appBar.addOnOffsetChangedListener(this);

        // The loading indicator is hidden in loadCallback whatever the result is.
        showLoading(true);
        LetukooApi.fetchGroupDetail(clubId, loadCallback);
    }

    @Override
    protected void initViews() {
        appBar = findViewById(R.id.club_appbar);
        toolbar = findViewById(R.id.club_toolbar);
        toolbarName = findViewById(R.id.club_toolbar_name);
        tabLayout = findViewById(R.id.club_tablayout);
        viewPager = findViewById(R.id.club_viewpager);
        bgImage = findViewById(R.id.club_bg);
        clubName = findViewById(R.id.club_name);
        tipsText = findViewById(R.id.club_tips);
        opusNumText = findViewById(R.id.club_opus_num);
        toolbarName = findViewById(R.id.club_toolbar_name);
        memberHead = findViewById(R.id.club_member_head);
        joinButton = findViewById(R.id.club_join);

        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // The height is the 40dp dimension plus the status bar height, and the top padding equals
        // the status bar height, so the toolbar content sits below the status bar. For example,
        // 120px + 72px gives a 192px toolbar with 72px of top padding.
        params.height = getResources().getDimensionPixelOffset(R.dimen.dp_40) + MiscUtils.getStatusBarHeight(this);
        toolbar.setLayoutParams(params);
        toolbar.setPadding(0, MiscUtils.getStatusBarHeight(this), 0, 0);

        // One tab per title, in the same order as the fragments.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabTitles[i]);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.debug("选择页： " + tab.getPosition());
                // Only position 1 does anything: it calls newFragment.refreshOnShow, which binds
                // that list's refresh the first time only. Position 0 does nothing here.
                switch (tab.getPosition()) {
                    case 0:

                        break;
                    case 1:
                        newFragment.refreshOnShow();
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_club;
    }

    @Override
    protected void onDestroy() {
        // Drops view, fragment and data references and detaches this activity from the app bar's
        // offset listeners.
        super.onDestroy();
        if (tabLayout != null) {
            tabLayout.removeAllViews();
            tabLayout = null;
        }

        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViewsInLayout();
            viewPager.removeAllViews();
            viewPager = null;
        }
        tabTitles = null;

        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }

        recommendFragment = null;
        newFragment = null;

        pagerAdapter = null;
        club = null;

        if (appBar != null) {
            appBar.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Alpha is the collapsed fraction of the header. For example, an offset of -150 with a
        // scroll range of 300 gives 0.5, and full collapse (-300) gives 1.
        float offsetFloat = Math.abs(verticalOffset * 1f) / appBarLayout.getTotalScrollRange();
        toolbar.setAlpha(offsetFloat);
    }

    /**
     * Shared by fetchGroupDetail and followGroup. It hides loading before the finishing check,
     * ignores successful responses with a null object, and on failure shows object.toString() as a
     * toast.
     */
    ResultCallback loadCallback = new ResultCallback() {
        @Override
        public void onResult(boolean result, String url, Object object) {
            showLoading(false);
            if (ClubDescActivity.this.isFinishing()) {
                return;
            }
            if (result) {
                if (object != null) {
                    if (url.contains("/api/feed/group/detail/")) {
                        // A detail response replaces the club object and refills every header
                        // view.
                        club = (ClubBean) object;
                        bindClubData();
                    } else if (url.contains("/api/feed/group/follow/")) {
                        if (club != null) {
                            // On a follow or unfollow success, it inverts the cached flag,
                            // relabels the button, and sends ACTION_CLUB_JOIN through
                            // LocalBroadcastManager inside the app.
                            club.setHasFollow(!club.isHasFollow());
                            updateJoinButton();
                            LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
                                    .sendBroadcast(new Intent(AppConstants.ACTION_CLUB_JOIN));
                        }
                    }
                }
            } else {
                MiscUtils.showToast(object.toString());
            }
        }
    };


    /**
     * Builds requestOptions here so the same centre-crop, full disk cache, placeholder and error
     * image settings serve both the background and the member avatar.
     */
    private void bindClubData() {
        if (club == null) {
            return;
        }

        requestOptions = new RequestOptions().centerCrop()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img)
                .priority(Priority.HIGH);

        Glide.with(BaseApplication.getAppContext())
                .load(AppHelper.getDetailImageUrl(club.getBackgroudImg()))
                .apply(requestOptions)
                .into(bgImage);

        clubName.setText(club.getGroupName());
        toolbarName.setText(club.getGroupName());
        tipsText.setText(club.getDesc());
        // The club_join_num format gets the follower count first and the total feed count second.
        opusNumText.setText(
                String.format(getResources().getString(R.string.club_join_num), club.getFollowUserCount(), club.getTotalFeedCount())
        );

        updateJoinButton();

        // Only the first follower's avatar is loaded into the round head view; with an empty or
        // null list, the view keeps what it had.
        if (club.getFollowUserList() != null && club.getFollowUserList().size() > 0) {
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(BaseApplication.getAppContext()).asBitmap();
            bitmapRequest.load(AppHelper.getImageUrl(club.getFollowUserList().get(0).getAvatar()));
            bitmapRequest.apply(requestOptions).into(memberHead);
        }
    }

    /**
     * Needs club to be non-null; both callers run only after club is set.
     */
    private void updateJoinButton() {
        if (club.isHasFollow()) {//已加入
            joinButton.setText(getResources().getString(R.string.joined));
        } else {
            joinButton.setText(getResources().getString(R.string.club_join));
        }
    }


    /**
     * The dialog is built once per activity; each call overwrites its share data before showing
     * it.
     */
    private void showShareDialog(String title, String desc, String imgUrl, String shareAddr) {
        if (shareDialog == null) {
            shareDialog = new ShareUrlDialog(this);
        }
        shareDialog.setShareData(title, desc, imgUrl, shareAddr);
        shareDialog.show();
    }
}
