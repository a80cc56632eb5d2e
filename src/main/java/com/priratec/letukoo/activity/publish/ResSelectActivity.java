/*
 * Hosts the photo and video pickers as two ViewPager pages and connects them to the title bar.
 * Both fragments report to one SelectionCallback: scanned folder lists, folder picks from the
 * popup, and selection changes. A pick in one picker clears the other. The title opens a popup
 * with the current picker's folders. The Next button forwards the chosen items to PublishActivity
 * under the "list" extra and closes this page. currentFragment, updated on page selection, decides
 * which fragment every action targets.
 */
package com.priratec.letukoo.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
import com.bumptech.glide.Glide;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.BaseFragment;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.ViewPageFragmentAdapter;
import com.priratec.letukoo.bean.FolderBean;
import com.priratec.letukoo.bean.PublishResBean;
import com.priratec.letukoo.view.FolderPopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布页的选择图片/视频的Activity
 *
 */
public class ResSelectActivity extends AbsBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Shown as the initial title and used as the name of the synthetic folder at index 0 of each
     * folder list.
     */
    private String allAlbumsName = "所有相册";
    private BaseFragment currentFragment;
    private String[] tabTitles;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private ResPhotoFragment photoFragment;
    private ResVideoFragment videoFragment;
    private TextView photoTab, videoTab;
    private FolderPopupWindow folderPopup; //文件夹popup
    private TextView folderTitle; //相册名称
    private TextView nextButton; //下一步
    private ViewPageFragmentAdapter pagerAdapter;
    private SelectionCallback selectionCallback;   //回调
    /**
     * Both lists start with the all-albums entry once the callback has received them, and stay
     * null until then.
     */
    private ArrayList<FolderBean> photoFolders;        //图片一级文件夹
    private ArrayList<FolderBean> videoFolders;        //视频一级文件夹
    /**
     * One reused list handed to the popup and refilled on each open, so popup positions match the
     * indexes selectFolder reads.
     */
    private ArrayList<FolderBean> currentFolders;

    /**
     * 点击事件
     */
    @Override
    public void btnClick(View view) {
        // Only switches pages; onPageSelected then restyles the tabs and updates currentFragment.
        switch (view.getId()) {
            case R.id.res_select_photo:
                viewPager.setCurrentItem(0);
                break;
            case R.id.res_select_video:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.res_select_viewpager);
        photoTab = findViewById(R.id.res_select_photo);
        videoTab = findViewById(R.id.res_select_video);
        //标题文字
        folderTitle = getTitleText();
        folderTitle.setText(allAlbumsName);
        folderTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
        folderTitle.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dp_10));
        folderTitle.setClickable(true);
        folderTitle.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The popup is created once, on first use, and reports picks to the two-argument
                // onDataChange of selectionCallback.
                if (folderPopup == null) {
                    //下拉文件夹
                    folderPopup = new FolderPopupWindow(ResSelectActivity.this);    //选择文件夹的列表回调
                    folderPopup.setDataChangeListener(selectionCallback);
                }

                // Before a scan has reported, the folder lists are null and the popup shows an
                // empty list.
                if (currentFolders == null) {
                    currentFolders = new ArrayList<>();
                }
                currentFolders.clear();
                if (currentFragment == videoFragment) {
                    if (videoFolders != null) {
                        currentFolders.addAll(videoFolders);
                    }
                } else {
                    if (photoFolders != null) {
                        currentFolders.addAll(photoFolders);
                    }
                }
                folderPopup.setFolders(currentFolders);
                folderPopup.show(folderTitle);
            }
        });

        //标题右下一步
        nextButton = getRightText();
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setClickable(true);
        nextButton.setText(getResources().getString(R.string.publish_next));
        nextButton.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white));
        nextButton.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_2), getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_2));
        nextButton.setBackgroundResource(R.drawable.shape_redbg_radius15);
        nextButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                ArrayList<PublishResBean> list;
                // Takes the current picker's selection first and falls back to the other picker
                // when it is empty, so a selection in the other tab still goes through. An empty
                // list is forwarded as is.
                if (currentFragment == photoFragment) {
                    list = photoFragment.getSelectedPhotos();                 //图片列表
                    //如果没有选择图片，查看 视频 的选中列表
                    if (list == null || list.size() == 0) {
                        if (videoFragment != null) {
                            list = videoFragment.getSelectedList();
                        }
                    }
                } else {
                    list = videoFragment.getSelectedList();                        //视频列表
                    if (list == null || list.size() == 0) {
                        if (photoFragment != null) {
                            list = photoFragment.getSelectedPhotos();
                        }
                    }
                }
                Intent intent = new Intent(BaseApplication.getAppContext(), PublishActivity.class);
                intent.putParcelableArrayListExtra("list", list);
                startActivity(intent);
                closePage();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes listeners and drops references to the pager, fragments and callback, then clears
        // Glide's memory cache of thumbnails.
        super.onDestroy();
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

        if (photoFragment != null) {
            photoFragment.setDataChangeListener(null);
        }
        if (videoFragment != null) {
            videoFragment.setDataChangeListener(null);
        }

        photoFragment = null;
        videoFragment = null;
        currentFragment = null;
        selectionCallback = null;
        pagerAdapter = null;
        Glide.get(BaseApplication.getAppContext()).clearMemory();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is the photo picker and 1 the video picker, in the order added in initData.
        // The active tab gets 17sp dark text and the other 15sp.
        currentFragment = fragments.get(position);
        if (position == 0) {
            photoTab.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_dark_color));
            videoTab.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_content_color));
            photoTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_17));
            videoTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
        } else {
            photoTab.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_content_color));
            videoTab.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_dark_color));
            photoTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
            videoTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_17));
            // Selecting the video page asks the video fragment to start loading.
            videoFragment.startLoadingIfNeeded();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 选择相册
     */
    private void selectFolder(int position) {
        // position indexes currentFolders, where 0 is the all-albums entry and makes the fragment
        // reload everything. For example, with [所有相册, DCIM, Screenshots], position 2 shows the
        // Screenshots folder's cached items.
        folderTitle.setText(currentFolders.get(position).name);
        if (currentFragment == photoFragment) {
            photoFragment.showFolder(position == 0, currentFolders.get(position));
        } else if (currentFragment == videoFragment) {
            videoFragment.showFolder(position == 0, currentFolders.get(position));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both fragments get the same intent extras, so an earlier selection reaches both; the
        // photo picker keeps only its photos.
        tabTitles = new String[]{getResources().getString(R.string.publish_photo), getResources().getString(R.string.publish_video)};
        selectionCallback = new SelectionCallback(this);
        fragments = new ArrayList<>();
        photoFragment = ResPhotoFragment.newInstance(getIntent().getExtras());
        videoFragment = ResVideoFragment.newInstance(getIntent().getExtras());
        photoFragment.setDataChangeListener(selectionCallback);
        videoFragment.setDataChangeListener(selectionCallback);
        fragments.add(photoFragment);
        fragments.add(videoFragment);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // A limit of 2 keeps both pages alive, so neither fragment loses its selection while
        // hidden.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // Set directly rather than waiting for a page-change event, so Next and the folder popup
        // work before any swipe.
        currentFragment = photoFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_res_select;
    }


    /**
     * 回调接口处理类
     */
    private static class SelectionCallback extends DataChangeListener {

        /**
         * The constructor reads the reference once into the strong activity field, and the methods
         * use only that field.
         */
        private WeakReference<ResSelectActivity> activityRef;
        private ResSelectActivity activity;
        private String nextLabel;

        SelectionCallback(ResSelectActivity context) {
            activityRef = new WeakReference<>(context);
            activity = activityRef.get();
        }

        /**
         * 扫描到的文件夹列表
         */
        @Override
        public void onDataChange(Object data, Object data2, Object data3) {
            //1 图片，2 视频
            int mediaType = (int) data2;
            if (mediaType == 1) {
                // data is the fragment's own folder list object; inserting at index 0 also changes
                // the fragment's copy. Type 1 means photos and 2 videos.
                activity.photoFolders = (ArrayList<FolderBean>) data; //选择相册文件夹
                FolderBean all = new FolderBean();
                all.name = activity.allAlbumsName;                     //所有文件
                activity.photoFolders.add(0, all);
            } else if (mediaType == 2) {
                activity.videoFolders = (ArrayList<FolderBean>) data; //选择相册文件夹
                FolderBean all = new FolderBean();
                all.name = activity.allAlbumsName;                     //所有文件
                activity.videoFolders.add(0, all);
            }
        }

        @Override
        public void onDataChange(Object data, Object data2) {
            // data is the position picked in the folder popup.
            int position = (int) data;
            //查看相册
            activity.selectFolder(position);
        }

        /**
         * 选中数量变化时更新下一步按钮
         *
         * @param isPhoto 1 为图片，否则为视频
         */
        @Override
        public void onDataChange(Object isPhoto) {
            // 1 comes from the photo picker and clears the video picker; any other value clears
            // the photo picker. The label appends the count when above zero; for example, three
            // picked photos show the publish_next text, a space, and 3.
            int flag = (int) isPhoto;
            if (flag == 1) {
                if (activity.videoFragment != null) {       //清除视频选中的数据
                    activity.videoFragment.clearSelection();
                }
                if (activity.photoFragment.getSelectedPhotos().size() > 0) {
                    nextLabel = BaseApplication.getAppContext().getResources().getString(R.string.publish_next) + " " + activity.photoFragment.getSelectedPhotos().size();
                } else {
                    nextLabel = BaseApplication.getAppContext().getResources().getString(R.string.publish_next);
                }
                activity.nextButton.setText(nextLabel);
            } else {
                if (activity.photoFragment != null) {       //清除图片选中的数据
                    activity.photoFragment.clearSelection();
                }
                if (activity.videoFragment.getSelectedList().size() > 0) {
                    nextLabel = BaseApplication.getAppContext().getResources().getString(R.string.publish_next) + " " + activity.videoFragment.getSelectedList().size();
                } else {
                    nextLabel = BaseApplication.getAppContext().getResources().getString(R.string.publish_next);
                }
                activity.nextButton.setText(nextLabel);
            }
        }
    }
}
