/*
 * Shows the device's videos from MediaStore in a three-column grid and lets the user pick one. A
 * CursorLoader queries videos with a positive size, newest first, and onLoadFinished hands the
 * cursor to VideoScanTask. The task finds a thumbnail for each row, builds PublishResBean items
 * and, on its first run, groups them by parent folder. On the main thread it then replaces resList
 * and reports the folders once to the outer listener. Taps come back through onDataChange(Object),
 * which keeps the selection to a single item, and startLoadingIfNeeded starts the first query only
 * once.
 */
package com.priratec.letukoo.activity.publish;

import app.res.util.FileUtils;
import app.res.util.Logger;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.ItemDecorationGridview;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.ResVideoAdapter;
import com.priratec.letukoo.bean.FolderBean;
import com.priratec.letukoo.bean.PublishResBean;
import com.priratec.letukoo.utlis.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description : 媒体相册fragment
 */
public class ResVideoFragment extends AbsBaseFragment implements IDataChangeListener {


    /**
     * Backing list of the adapter, which is built on this same list, so every change here needs a
     * notify call to show.
     */
    private ArrayList<PublishResBean> resList;
    /**
     * Seeded from the "list" argument; after any tap onDataChange leaves it holding at most one
     * item, and scans use it to pre-mark items by path.
     */
    private ArrayList<PublishResBean> selectedList;
    private RecyclerView recyclerView;
    private ItemDecorationGridview itemDecoration;
    private GridLayoutManager layoutManager;
    private ResVideoAdapter adapter;
    private DataChangeListener dataChangeListener;
    private int lastVisiblePosition = 0;
    private int page = 1;
    /**
     * Code reads these by index: 0 is the file path, 2 the sort key, 4 the size filter, 5 the id
     * used for the thumbnail lookup and 6 the duration.
     */
    private String[] columns = new String[]{
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION};

    private int initLoaderId = 0;
    private int searchLoaderId = 1;
    /**
     * Cleared by the first startLoadingIfNeeded call so the initial query runs only once.
     */
    private boolean initialLoadPending = true;
    /**
     * Built only by a scan that starts while it is empty, so later scans reuse the first grouping.
     */
    private ArrayList<FolderBean> folders = new ArrayList<>();


    /**
     * position is the tapped adapter index. The loop notes which item was selected before the tap,
     * flips the tapped item and clears all others. Example: item 3 selected, tap 5 gives
     * selectedIndex 3, selects 5, sets selectedList to [5] and refreshes rows 3 and 5. Tapping 5
     * again deselects it, empties selectedList and refreshes only row 5.
     */
    @Override
    public void onDataChange(Object data) {
        int position = (int) data;
        for (int i = 0; i < resList.size(); i++) {
            //判断当前点击的是否是选中状态
            if (resList.get(i).isSelected()) {
                // Read before item i is changed, so this records the old selection; when nothing
                // is selected it keeps its earlier value.
                selectedIndex = i;
            }
            if (i == position) {
                //被点中的,将状态取反
                if (resList.get(position).isSelected()) {
                    //被选中，取消
                    resList.get(position).setSelected(false);
                    selectedList.clear();
                } else {
                    resList.get(i).setSelected(true);
                    selectedList.clear();
                    selectedList.add(resList.get(i));
                }
            } else {
                //其他的置为false
                resList.get(i).setSelected(false);
            }
        }
        if (selectedIndex == position) {
            adapter.notifyItemChanged(position);
        } else {
            if (selectedIndex != -1) {
                adapter.notifyItemChanged(selectedIndex);
            }
            adapter.notifyItemChanged(position);
        }
        if (dataChangeListener != null) {
            // Tells the outer listener the selection changed; the value 2 is what this fragment
            // always sends.
            dataChangeListener.onDataChange(2);
        }
    }


    /**
     * Required by IDataChangeListener; this fragment does nothing with the two-argument form.
     */
    @Override
    public void onDataChange(Object object, Object position) {

    }

    /**
     * Required by IDataChangeListener; the three-argument form is also ignored.
     */
    @Override
    public void onDataChange(Object object, Object position, Object viewType) {

    }

    /**
     * Unhooks the adapter and scroll listeners before dropping the references they were attached
     * to.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            adapter.setDataChangeListener(null);
        }
        adapter = null;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = null;
        recyclerView = null;
        loaderCallbacks = null;
        itemDecoration = null;
        layoutManager = null;
    }

    /**
     * args may carry a parcelable "list" of already chosen items, read in initData.
     */
    public static ResVideoFragment newInstance(Bundle args) {

        ResVideoFragment fragment = new ResVideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Expects adapter to exist whenever resList does, since it notifies the adapter after clearing
     * the flags.
     */
    public void clearSelection() {
        if (resList != null) {
            for (PublishResBean item : resList) {
                item.setSelected(false);
            }
            adapter.notifyDataSetChanged();
        }
        if (selectedList != null) {
            selectedList.clear();
        }
    }

    /**
     * Later calls do nothing; a fresh query goes through showFolder(true), which restarts the same
     * loader.
     */
    public void startLoadingIfNeeded() {
        if (initialLoadPending) {
            initialLoadPending = false;
            LoaderManager.getInstance(this).initLoader(initLoaderId, null, loaderCallbacks);
        }
    }

    /**
     * Reads the cursor on a background thread, collects items in scanned and publishes them on the
     * main thread in onPostExecute.
     */
    private class VideoScanTask extends AsyncTask<Cursor, Integer, Void> {
        private boolean folderCallbackSent = !folders.isEmpty();    //文件夹已扫描过，不再重复添加
        private ArrayList<PublishResBean> scanned = new ArrayList<>();    //后台扫描的结果，在主线程放入列表

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        protected Void doInBackground(Cursor... cursors) {
            // onLoadFinished only starts the task for a non-empty cursor, so moveToFirst lands on
            // a row; the loop also stops if the cursor is closed mid-scan.
            Cursor mediasData = cursors[0];
            if (mediasData.isClosed()) {
                return null;
            }
            mediasData.moveToFirst();
            do {
                String path = mediasData.getString(mediasData.getColumnIndexOrThrow(columns[0]));
                String videoId = mediasData.getString(mediasData.getColumnIndexOrThrow(columns[5]));
                String duration = mediasData.getString(mediasData.getColumnIndexOrThrow(columns[6]));
                Logger.debug("视频路径：" + path);
                // The MediaStore _ID is read as a string and parsed to a long for the thumbnail
                // lookup.
                String firstFrame = getVideoFirstFrame(BaseApplication.getAppContext(), Long.parseLong(videoId));
                Logger.debug("第一帧路径：" + firstFrame);
                if (firstFrame == null || !FileUtils.exists(firstFrame)) {
                    // 系统缩略图不可用时，自行截取第一帧
                    File file = new File(path);
                    FileUtils.createDir(AppConstants.IMAGE_PATH);
                    // Cache name is the video's file name with its extension swapped:
                    // /sdcard/DCIM/clip.mp4 becomes IMAGE_PATH + "clip.jpg", and an existing file
                    // is reused.
                    firstFrame = AppConstants.IMAGE_PATH + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".jpg";
                    if (!FileUtils.exists(firstFrame)) {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        try {
                            media.setDataSource(file.getAbsolutePath());// 本地视频的路径
                            // Time is in microseconds, so this grabs the frame at 0.1 seconds.
                            Bitmap bitmap = media.getFrameAtTime(100 * 1000);
                            if (bitmap != null) {
                                FileUtils.saveBitmap(bitmap, firstFrame);
                                Logger.debug("第一帧存储后的路径：" + firstFrame);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // Release runs even if setDataSource or frame extraction threw.
                            try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                        }
                    } else {
                        Logger.debug("第一帧存储后的路径已存在：" + firstFrame);
                    }
                }
                // A video with neither a system thumbnail nor a saved frame is left out of the
                // list.
                if (firstFrame != null && FileUtils.exists(firstFrame)) {
                    //添加到列表
                    PublishResBean resBean = new PublishResBean();
                    resBean.setPath(path);
                    resBean.setVideoFirstFrame(firstFrame);
                    resBean.setDuration(duration);
                    // Matches earlier selections by path, so items chosen before reopening show as
                    // selected.
                    for (PublishResBean bean : selectedList) {
                        if (bean.getPath().equals(resBean.getPath())) {
                            resBean.setSelected(true);
                        }
                    }
                    scanned.add(resBean);

                    // Groups by the absolute parent directory path; findFolder does a linear
                    // search, so a new folder is added only on its first video.
                    if (!folderCallbackSent) {
                        File folderFile = new File(path).getParentFile();
                        if (folderFile != null && folderFile.exists()) {
                            String fp = folderFile.getAbsolutePath();
                            FolderBean f = findFolder(fp);
                            if (f != null) {
                                f.images.add(resBean);
                            } else {
                                FolderBean folder = new FolderBean();
                                folder.name = folderFile.getName();
                                folder.path = fp;
                                List<PublishResBean> images = new ArrayList<>();
                                images.add(resBean);
                                folder.images = images;
                                folders.add(folder);
                            }
                        }
                    }
                }
            } while (!mediasData.isClosed() && mediasData.moveToNext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so resList is replaced here rather than during the scan.
            showLoading(false);
            if (!folderCallbackSent) {
                if (dataChangeListener != null) {
                    // Sends the folder list once per scan that built it, with 2 and 0 as the extra
                    // arguments.
                    dataChangeListener.onDataChange(folders, 2, 0);
                }
                folderCallbackSent = true;
            }
            resList.clear();
            resList.addAll(scanned);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the live list, so later taps change what the caller holds.
     */
    public ArrayList<PublishResBean> getSelectedList() {
        return selectedList;
    }

    @Override
    public int getLayoutId() {
        // Reuses the photo picker's layout.
        return R.layout.publish_res_photo;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        selectedList = new ArrayList<>();
        if (getArguments() != null) {
            //选中的数据
            selectedList.addAll(getArguments().getParcelableArrayList("list"));
        }
        resList = new ArrayList<>();
        adapter = new ResVideoAdapter(resList);
        adapter.setDataChangeListener(this);
        // Needs initView to have run first, since recyclerView is assigned there.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.publish_res_photo_recyclerview);
        itemDecoration = new ItemDecorationGridview(ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.shape_white_line_size1));
        recyclerView.addItemDecoration(itemDecoration);
        // Three columns per row.
        layoutManager = new GridLayoutManager(BaseApplication.getAppContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // With no item animator, notifyItemChanged redraws a cell without the default change
        // animation.
        recyclerView.setItemAnimator(null);
    }


    /**
     * 设置空间到外面的数据改变接口
     *
     * @param dataChangeListener
     */
    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public static String[] dataProjection = {
            MediaStore.Images.ImageColumns.DATA
    };


    /**
     * reload true clears the grid and re-runs the full query; otherwise it shows the folder's
     * items already collected by the first scan, with no query.
     */
    public void showFolder(boolean reload, FolderBean folder) {
        resList.clear();
        if (reload) {
            adapter.notifyDataSetChanged();
            LoaderManager.getInstance(this).restartLoader(initLoaderId, null, loaderCallbacks);
        } else {
            if (folder != null && folder.images != null) {
                resList.addAll(folder.images);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal and a single null as unequal.
     */
    private FolderBean findFolder(String path) {
        if (folders != null) {
            for (FolderBean f : folders) {
                if (TextUtils.equals(f.path, path)) {
                    return f;
                }
            }
        }
        return null;
    }


    /**
     * 第一帧
     *
     * @param context
     * @param videoId
     */
    public static String getVideoFirstFrame(Context context, long videoId) {
        ContentResolver resolver = context.getContentResolver();
        MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId,
                MediaStore.Video.Thumbnails.MICRO_KIND, null);


        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, dataProjection, "video_id = " + videoId, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                return cursor.getString(column_index);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Index of the previously selected item, -1 until onDataChange finds one.
     */
    int selectedIndex = -1;

    /**
     * Records the last visible cell while scrolling and pauses Glide image requests during fling
     * settling, resuming them when idle or dragged.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();


        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    //新状态为滑动停止
                    try {
                        com.bumptech.glide.Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With 30 items, stopping with position 29 visible counts as the bottom;
                    // position 0 also bumps page.
                    if ((lastVisiblePosition + 1) == adapter.getItemCount()
                            || lastVisiblePosition == 0) {
                        //滑动到底部了,获取更多
                        page++;
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    //正在被外部拖拽,一般为用户正在用手指滚动
                    try {
                        com.bumptech.glide.Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    //自动滚动开始
                    try {
                        com.bumptech.glide.Glide.with(BaseApplication.getAppContext()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            if (id == initLoaderId) {
                // Default query: every video with size greater than zero, newest DATE_ADDED first.
                return new CursorLoader(activity,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, columns[4] + ">0 ", null, columns[2] + " DESC");
            } else if (id == searchLoaderId) {
                // Search query expects a "path" string in the bundle and matches any video whose
                // file path contains it.
                String path = bundle.getString("path");
                return new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, columns[4] + ">0 AND " + columns[0] + " like ?", new String[]{"%" + path + "%"}, columns[2] + " DESC");
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // An empty result starts no scan, so resList keeps what it held before.
            if (cursor != null && cursor.getCount() > 0) {
                new VideoScanTask().execute(cursor);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

}
