/*
 * Shows one tag's detail screen: a collapsing header filled from a tag-detail request, follow and
 * share buttons, and two tabbed pages (recommended and newest) in a ViewPager. initViews binds the
 * views and sizes the toolbar under the status bar. initData reads the tag id from the intent,
 * builds both fragments with that id, links the pager to the tabs and sends the detail request.
 * One callback, markListener, handles both the detail and the follow responses by matching the
 * request URL; the follow and share buttons act only once markBean has been filled by that
 * callback.
 */
package com.priratec.letukoo.activity.found;

import app.res.util.Logger;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
import com.priratec.letukoo.bean.MarkBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.EnhanceTabLayout;
import com.priratec.letukoo.view.ShareUrlDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标签详情页面
 */

public class MarkDescActivity extends TActivity implements AppBarLayout.OnOffsetChangedListener {

    // 上部标签布局
    private ImageView bgImage;
    private TextView nameText, tipsText, opusNumText, toolbarNameText;
    private TextView joinButton;
    private CircleImageView memberHead;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    private EnhanceTabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private String[] tabTitles = {"推荐", "最新"};
    private MarkDescRecommendFragment recommendFragment;
    private MarkDescNewFragment newFragment;
    private ViewPageFragmentAdapter pagerAdapter;
    private RequestOptions requestOptions;

    private ShareUrlDialog shareDialog;

    private long markId;
    private MarkBean markBean;

    /**
     * Both back buttons close the page, while join and share return early until the detail
     * response has set markBean, since both read its fields.
     */
    @Override
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.club_back:
            case R.id.club_toolbar_back:
                closePage();
                break;
            case R.id.club_join:
                if (markBean == null) break;//详情未到
                showLoading(true);
                HashMap<String, Object> params = new HashMap<>();
                // The tag id goes as a string built by concatenation, so markId 42 is sent as
                // "42".
                params.put("tagIdList", markId + "");
                // The current follow flag is passed with the request, and on success markListener
                // inverts the local flag instead of reading it back from the server.
                LetukooApi.followTag(params, markBean.isHasFollow(), markListener);
                break;
            case R.id.club_share:
            case R.id.club_toolbar_share:
                if (markBean == null) break;
                // The share title joins the current user's name with the tag name, there is no
                // description, and the image is the background URL passed through
                // AppHelper.getDetailImageUrl.
                showShareDialog(MyInfoBean.getInstance().getUserName() + "分享了标签：" + markBean.getTagName(),
                        null, AppHelper.getDetailImageUrl(markBean.getBackgroudImg()), markBean.getShareAddr());
                break;
        }
    }

    @Override
    protected void initViews() {
        appBarLayout = findViewById(R.id.club_appbar);
        toolbar = findViewById(R.id.club_toolbar);
        toolbarNameText = findViewById(R.id.club_toolbar_name);
        tabLayout = findViewById(R.id.club_tablayout);
        viewPager = findViewById(R.id.club_viewpager);
        bgImage = findViewById(R.id.club_bg);
        nameText = findViewById(R.id.club_name);
        tipsText = findViewById(R.id.club_tips);
        opusNumText = findViewById(R.id.club_opus_num);
        toolbarNameText = findViewById(R.id.club_toolbar_name);
        memberHead = findViewById(R.id.club_member_head);
        joinButton = findViewById(R.id.club_join);

        // 状态栏高度
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Toolbar height is the dp_40 size plus the status bar, with the status bar height as top
        // padding, so its content sits below the status bar; for example 120 px plus 72 px gives a
        // 192 px bar padded 72 px at the top.
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dp_40) + MiscUtils.getStatusBarHeight(this);
        toolbar.setLayoutParams(layoutParams);
        toolbar.setPadding(0, MiscUtils.getStatusBarHeight(this), 0, 0);

        // tablayout设置
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabTitles[i]);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.debug("选择页： " + tab.getPosition());
                // Position 1 is the "最新" tab; refreshOnFirstShow acts only on its first call, so
                // selecting this tab again does not reload it.
                if (tab.getPosition() == 1) {
                    newFragment.refreshOnFirstShow();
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

    /**
     * 绑定标签信息
     */
    private void bindMarkInfo() {
        // Called only from markListener after the detail response, so the early return covers a
        // callback arriving without data.
        if (markBean == null) {
            return;
        }

        // The same options object serves both the background and the avatar load; later error()
        // calls are made on it without reassigning, so each load uses whichever error image was
        // set just before it.
        requestOptions = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img)
                .priority(Priority.HIGH);

        // An empty or null background path shows the local default image with no network request.
        if (TextUtils.isEmpty(markBean.getBackgroudImg())) {
            bgImage.setImageResource(R.mipmap.mark_default);
        } else {
            requestOptions.error(R.mipmap.mark_default);
            Glide.with(BaseApplication.getAppContext()).load(AppHelper.getDetailImageUrl(markBean.getBackgroudImg())).apply(requestOptions).into(bgImage);
        }

        nameText.setText("# " + markBean.getTagName());
        toolbarNameText.setText("# " + markBean.getTagName());
        tipsText.setText(markBean.getDesc());
        // The club_join_num format receives the follower count first and the total feed count
        // second.
        opusNumText.setText(String.format(getResources().getString(R.string.club_join_num), markBean.getFollowUserCount(), markBean.getTotalFeedCount()));

        updateFollowState();

        // Only the first follower's avatar is shown, loaded as a Bitmap into the round view; with
        // a null or empty list the view keeps its layout default.
        if (markBean.getFollowUserList() != null && markBean.getFollowUserList().size() > 0) {
            requestOptions.error(R.mipmap.default_img);
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(BaseApplication.getAppContext()).asBitmap();
            bitmapRequest.load(AppHelper.getImageUrl(markBean.getFollowUserList().get(0).getAvatar()));
            bitmapRequest.apply(requestOptions).into(memberHead);
        }

    }

    /**
     * 更新关注状态
     */
    private void updateFollowState() {
        // Reads markBean without a null check, so callers must call it only after markBean is set.
        if (markBean.isHasFollow()) {
            joinButton.setText(getResources().getString(R.string.home_has_attention));
        } else {
            joinButton.setText(getResources().getString(R.string.home_attention));
        }
    }

    /**
     * Hides the loading indicator before any guard, so it is cleared even when the result is
     * ignored because the activity is finishing.
     */
    private ResultCallback markListener = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object result) {
            showLoading(false);
            if (isFinishing() || gson == null) {
                return;
            }

            if (success) {
                if (result != null) {
                    // The URL decides which request answered: a detail response replaces markBean
                    // and rebinds the header, while a follow response only toggles the label.
                    if (url.contains("/api/feed/tag/detail/")) {
                        markBean = (MarkBean) result;
                        bindMarkInfo();
                    } else if (url.contains("/api/feed/tag/follow") && markBean != null) {
                        markBean.setHasFollow(!markBean.isHasFollow());
                        updateFollowState();
                    }
                }
            } else {
                MiscUtils.showToast(result.toString());
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without extras markId stays 0 and both fragments and the detail request receive 0.
        if (getIntent().getExtras() != null) {
            markId = getIntent().getExtras().getLong("markId");
        }
        fragments = new ArrayList<>();
        recommendFragment = MarkDescRecommendFragment.newInstance(markId);
        newFragment = MarkDescNewFragment.newInstance(markId);
        fragments.add(recommendFragment);
        fragments.add(newFragment);
        // The fragment list and tabTitles share one order, so index 0 is the recommended page and
        // index 1 the newest, matching the tab positions checked in initViews.
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // This listener moves the tab indicator when the user swipes pages, alongside the link
        // made by setupWithViewPager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(viewPager);
        // With only two pages, a limit of 1 keeps the page not shown alive when switching.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);

        // The toolbar starts fully transparent and onOffsetChanged fades it in as the header
        // collapses.
        toolbar.setAlpha(0);
        appBarLayout.addOnOffsetChangedListener(this);

        showLoading(true);
        LetukooApi.fetchTagDetail(markId, markListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_club;
    }

    /**
     * 分享数据
     */
    private void showShareDialog(String title, String desc, String imageUrl, String shareUrl) {
        if (shareDialog == null) {
            shareDialog = new ShareUrlDialog(this);
        }
        shareDialog.setShareData(title, desc, imageUrl, shareUrl);
        shareDialog.show();
    }

    /**
     * Drops references and removes this activity as the app bar's offset listener so the destroyed
     * activity is no longer called back.
     */
    @Override
    protected void onDestroy() {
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
        markBean = null;
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    // 透明度变化
    @Override
    public void onOffsetChanged(final com.google.android.material.appbar.AppBarLayout appBarLayout, int verticalOffset) {
        // Alpha is the collapsed share of the header: offset 0 gives 0, offset -150 with a range
        // of 300 gives 0.5, and a full collapse gives 1.
        float alpha = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
        toolbar.setAlpha(alpha);
    }
}
