/*
 * Shows the device's images in a three-column grid and lets the user pick some of them, up to a
 * limit, for publishing. A cursor loader queries MediaStore. On the first result the rows are also
 * grouped into folders by parent directory, and that folder list is handed once to the host's
 * listener. The host later calls showFolder to switch between the full list and one folder's
 * cached items. Taps come from the adapter through onDataChange, which toggles the item, keeps
 * selectedPhotos in step by path and then tells the host. initData relies on initView having
 * already created the grid it attaches the adapter to.
 */
package com.priratec.letukoo.activity.publish;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.ItemDecorationGridview;
import com.bumptech.glide.Glide;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.ResPhotoAdapter;
import com.priratec.letukoo.bean.FolderBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.PublishResBean;
import com.priratec.letukoo.utlis.MiscUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布页 图片选择Fragment
 */
public class ResPhotoFragment extends AbsBaseFragment implements IDataChangeListener {

    private RecyclerView recyclerView;
    /**
     * Backs the adapter; it is cleared and refilled in place, so the adapter always holds this
     * same list object.
     */
    private ArrayList<PublishResBean> displayedPhotos;   //显示的图片集合
    private ResPhotoAdapter photoAdapter;
    /**
     * Items are matched to grid entries by path rather than by identity, because the loader builds
     * new bean objects on every load.
     */
    private ArrayList<PublishResBean> selectedPhotos;
    private int lastVisiblePosition = 0;   //最后可见位置
    private GridLayoutManager gridLayoutManager;
    private int pageNumber = 1;     //当前页
    private DataChangeListener dataChangeListener;
    /**
     * Set after the first successful load, so folder grouping and the folder report to the host
     * happen only once.
     */
    private boolean foldersLoaded = false;    //是否加载过文件夹
    /**
     * Overwritten in initData from the VIP flag; the value here only matters before that.
     */
    private int maxSelectCount = 99;
    /**
     * This exact list object is passed to the host, and the host inserts an all-albums entry at
     * index 0 of it.
     */
    private ArrayList<FolderBean> folders = new ArrayList<>();    //存放的 扫描到的 所有文件集合
    private ItemDecorationGridview itemDecoration;
    @Override
    public void onDataChange(Object data) {
        // data is the adapter position boxed as Integer. The limit blocks only new picks;
        // deselecting still works at the limit. For example, with a limit of 33 and 33 chosen,
        // tapping an unselected item shows the toast, while tapping a selected one unselects it.
        if (selectedPhotos.size() >= maxSelectCount && !displayedPhotos.get((Integer) data).isSelected()) {
            MiscUtils.showToast("已达" + maxSelectCount + "张图上限");
            return;
        }
        displayedPhotos.get((Integer) data).setSelected(!displayedPhotos.get((Integer) data).isSelected());
        photoAdapter.notifyItemChanged((Integer) data);
        // Searched by path because entries in selectedPhotos may come from the arguments or an
        // earlier load, not from displayedPhotos.
        int index = -1;
        String filePath = displayedPhotos.get((Integer) data).getPath();      //选中的图片路径
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (filePath.equals(selectedPhotos.get(i).getPath())) {
                index = i;
                break;
            }
        }
        if (index != -1) {      //如果选中的list中有目标，则移除；否则，添加
            selectedPhotos.remove(index);
        } else {
            selectedPhotos.add(displayedPhotos.get((Integer) data));
        }
        // Flag 1 marks a photo change; the host then clears the video selection and updates the
        // Next button count.
        if (dataChangeListener != null) {
            dataChangeListener.onDataChange(1);
        }
    }

    @Override
    public void onDataChange(Object data1, Object data2) {

    }

    @Override
    public void onDataChange(Object data1, Object data2, Object data3) {

    }

    /**
     * Unhooks the adapter callback and scroll listener and drops view and helper references once
     * the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (photoAdapter != null) {
            photoAdapter.setDataChangeListener(null);
        }
        photoAdapter = null;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = null;
        recyclerView = null;
        loaderCallbacks = null;
        itemDecoration = null;
        gridLayoutManager = null;
    }

    /**
     * Fragment实例
     */
    public static ResPhotoFragment newInstance(Bundle args) {
        ResPhotoFragment fragment = new ResPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.publish_res_photo;
    }


    @Override
    public void initView(View view) {
        // The drawable decoration draws the gaps between grid cells, and the scroll listener
        // pauses image loading while the grid flings.
        recyclerView = view.findViewById(R.id.publish_res_photo_recyclerview);
        itemDecoration = new ItemDecorationGridview(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_white_line_size3));
        recyclerView.addItemDecoration(itemDecoration);
        gridLayoutManager = new GridLayoutManager(BaseApplication.getAppContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Rebuilds the selection from the "list" argument, which the host passes to both pickers.
        selectedPhotos = new ArrayList<>();
        if (getArguments() != null && getArguments().containsKey("list")) {
            selectedPhotos.addAll(getArguments().getParcelableArrayList("list"));
        }
        List<PublishResBean> tempList = new ArrayList<>();   //临时变量，用于记录已选中的图片
        for (PublishResBean bean : selectedPhotos) {
            // An entry with neither a video first frame nor a duration counts as a photo; any
            // other entry is dropped because it belongs to the video picker.
            if (TextUtils.isEmpty(bean.getVideoFirstFrame()) && TextUtils.isEmpty(bean.getDuration())) {
                tempList.add(bean);
            }
        }
        selectedPhotos.clear();
        selectedPhotos.addAll(tempList);    //滤除非图片文件

        displayedPhotos = new ArrayList<>();
        photoAdapter = new ResPhotoAdapter(displayedPhotos);
        photoAdapter.setDataChangeListener(this);
        recyclerView.setAdapter(photoAdapter);

        // VIP users may pick up to 99 images; everyone else may pick up to 33.
        if (MyInfoBean.getInstance().isVip()) {
            maxSelectCount = 99;
        } else {
            maxSelectCount = 33;
        }
        // Loader id 0 loads every image; the rows arrive in onLoadFinished.
        LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks);
    }

    /**
     * Returns the live list, not a copy; the host forwards it to the publish screen.
     */
    public ArrayList<PublishResBean> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Called by the host when videos get selected, so photo flags and the selection list are both
     * reset.
     */
    public void clearSelection() {
        if (displayedPhotos != null) {
            for (PublishResBean resBean : displayedPhotos) {
                resBean.setSelected(false);
            }
            photoAdapter.notifyDataSetChanged();
        }
        if (selectedPhotos != null) {
            selectedPhotos.clear();
        }
    }

    public void setDataChangeListener(DataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    /**
     * 加载所有照片的Listener
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        // The selection and sort strings below index into this array: 0 is the file path, 2 the
        // date added, 3 the MIME type and 4 the size.
        private final String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID
        };

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            // Id 0 queries images filtered by size and MIME type, and id 1 queries paths
            // containing args' "path". Both are sorted newest first. Id 1 needs non-null args. Any
            // other id returns null.
            CursorLoader cursorLoader = null;
            //全部图片
            if (id == 0) {
                cursorLoader = new CursorLoader(
                        activity,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        projection[4] + ">0 AND " + projection[3] + "=? OR " + projection[3] + "=? ",
                        new String[]{"image/jpeg", "image/png"},
                        projection[2] + " DESC");
            } else if (id == 1) {     //指定路径下的全部图片
                cursorLoader = new CursorLoader(
                        activity,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        projection[4] + ">0 AND " + projection[0] + " like ?",
                        new String[]{"%" + args.getString("path") + "%"},
                        projection[2] + " DESC");
            }

            return cursorLoader;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor returns early, leaving the grid's previous contents and
            // reporting no folders.
            if (data == null || data.getCount() <= 0) {
                return;
            }
            //如果有数据
            displayedPhotos.clear();
            data.moveToFirst();
            do {
                // getColumnIndexOrThrow throws if the DATA column is missing from the cursor.
                String filePath = data.getString(data.getColumnIndexOrThrow(projection[0]));   //文件路径
                PublishResBean bean = new PublishResBean();
                bean.setPath(filePath);
                // Marks items that were chosen earlier by comparing paths, which is why reloads
                // keep checkmarks.
                for (PublishResBean selected : selectedPhotos) {       //标记目前已选中的图片
                    if (bean.getPath().equals(selected.getPath())) {
                        bean.setSelected(true);
                    }
                }
                displayedPhotos.add(bean);
                // Groups rows by parent directory on the first load only. For example,
                // /x/DCIM/a.jpg and /x/DCIM/b.jpg give one FolderBean named DCIM holding both
                // beans. Later reloads reuse these cached folders.
                if (!foldersLoaded) {
                    File file = new File(filePath);
                    File parentFile = file.getParentFile();
                    if (parentFile != null && parentFile.exists()) {
                        String parentPath = parentFile.getAbsolutePath();
                        FolderBean info = findFolderByPath(parentPath);
                        if (info == null) {
                            info = new FolderBean();
                            info.name = parentFile.getName();
                            info.path = parentPath;
                            List<PublishResBean> images = new ArrayList<>();
                            images.add(bean);
                            info.images = images;
                            folders.add(info);
                        } else {
                            info.images.add(bean);
                        }
                    }
                }
                // Stops reading if the loader closed the cursor during the loop, instead of
                // calling moveToNext on a closed cursor.
                if (data.isClosed()) {      //防止crash
                    break;
                }
            } while (data.moveToNext());
            if (!foldersLoaded) {
                if (dataChangeListener != null) {
                    // The second argument, 1, tells the host these are image folders; the third is
                    // unused by the host.
                    dataChangeListener.onDataChange(folders, 1, 0);         //图片文件夹
                }
                foldersLoaded = true;
            }
            photoAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }
    };

    /**
     * isFirst matches the host's all-albums entry at position 0. That case empties the grid and
     * restarts the full query; otherwise the folder's cached beans are shown at once without a
     * query.
     */
    public void showFolder(boolean isFirst, FolderBean folderInfo) { //isFirst是否是第一个
        displayedPhotos.clear();
        if (isFirst) {
            photoAdapter.notifyDataSetChanged();
            LoaderManager.getInstance(this).restartLoader(0, null, loaderCallbacks);
        } else {
            if (folderInfo != null && folderInfo.images != null) {
                displayedPhotos.addAll(folderInfo.images);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 滑动事件，滑动时暂停或恢复图片加载
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:    //开始静止
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (lastVisiblePosition + 1 == photoAdapter.getItemCount() || lastVisiblePosition == 0) {
                        pageNumber += 1;
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:    //惯性滑动
                    try {
                        Glide.with(BaseApplication.getAppContext()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Kept up to date on every scroll event for the idle-state check above.
            lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            //最后一个可见的ITEM
        }
    };

    /**
     * Linear search by absolute parent path; it returns null when nothing matches. The host's
     * all-albums entry has no path, so TextUtils.equals never matches it against a real path.
     */
    private FolderBean findFolderByPath(String path) {
        if (folders != null) {
            for (FolderBean folder : folders) {
                if (TextUtils.equals(folder.path, path)) {
                    return folder;
                }
            }
        }
        return null;
    }
}
