/*
 * Shows one image full-screen and sets it as the wallpaper on request. initData reads the image
 * URL and ids from the extras and derives a local path from the URL's last path segment. If that
 * file exists it is loaded directly. Otherwise an empty file is created, WallpaperDownloadTask
 * downloads into it, and LetukooApi.downloadFeed reports the image id for the feed. After a
 * download the file is shown and saved to the gallery on a background executor. The wallpaper
 * button uses the same local path.
 */
package com.priratec.letukoo.activity.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.photoview.PhotoView;
import app.res.util.FileUtils;
import app.res.util.ImageCropper;
import app.res.util.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class SetWallpaperActivity extends AbsBaseActivity {

    private PhotoView photoView;
    private RequestOptions requestOptions;
    private String localPath;
    private String imageUrl;

    @Override
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.set_wallpaper_do:
                if (!TextUtils.isEmpty(localPath)) {
                    if (MiscUtils.setWallpaper(this, localPath)) {
                        MiscUtils.showToast("设置成功！");
                        closePage();
                    } else {
                        MiscUtils.showToast("设置失败！");
                    }
                }
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        // The fullscreen flag is added each time the layout id is requested.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_set_wallpaper;
    }

    @Override
    protected void initView() {
        photoView = findViewById(R.id.set_wallpaper_photoview);
        setTitleLayoutVisibility(View.GONE);
    }

    @Override
    protected boolean showTopLine() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            imageUrl = getIntent().getExtras().getString("img_url");
            long imgId = getIntent().getExtras().getLong("img_id");
            long feedId = getIntent().getExtras().getLong("feedId");
            requestOptions = new RequestOptions().fitCenter().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.black).error(R.mipmap.default_img).priority(Priority.HIGH);
            //创建存放下载壁纸的文件夹
            FileUtils.createDir(AppConstants.IMAGE_PATH);
            // The name is the text after the last slash, e.g. ".../a/b/pic.jpg" gives "pic.jpg".
            // If there is no slash, lastIndexOf returns -1 and the whole string is used.
            String picName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            localPath = AppConstants.IMAGE_PATH + picName;
            File f = new File(localPath);
            // An existing file acts as a cache and is shown without downloading again. Incomplete
            // files are deleted by doInBackground and loadImage, so they are fetched again on the
            // next open.
            if (!f.exists()) {
                try {
                    if (f.createNewFile()) {
                        showLoading(true);
                        new WallpaperDownloadTask().execute(imageUrl, f);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("resIdList", String.valueOf(imgId));
                        LetukooApi.downloadFeed(feedId, params, null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                loadImage(f);
            }
        }
    }

    /**
     * Its parameters are the URL string at index 0 and the target File at index 1, in the order
     * execute passes them.
     */
    private class WallpaperDownloadTask extends AsyncTask<Object, Integer, File> {
        @Override
        protected void onPostExecute(final File result) {
            super.onPostExecute(result);
            showLoading(false);
            loadImage(result);
            BaseApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ImageCropper.saveToGallery(BaseApplication.getAppContext(), result, result.getName());
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            showLoading(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        protected File doInBackground(Object... path) {
            String url = (String) path[0];
            File f = (File) path[1];
            FileUtils.createDir(AppConstants.IMAGE_PATH);
            // 下载失败时删除空的或不完整的文件,下次打开重新下载
            if (!ImageCropper.downloadImage(url, f)) {
                f.delete();
            }
            return f;
        }
    }

    /**
     * Decodes the whole bitmap only to read its size, recycles it, then lets Glide load the file
     * at a computed size. An image narrower than the screen is widened to screen width: 540x960 on
     * a 1080x1920 screen gives height 1080*960/540 = 1920, center-cropped. Otherwise it is fitted
     * to screen height: 2160x1920 gives width 2160*1920/1920 = 2160.
     */
    private void loadImage(File f) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            // A null result means the file does not decode as an image, so it is deleted and
            // nothing is shown.
            if (bitmap == null) {
                // 不是完整的图片(下载被中断),删除后下次重新下载
                f.delete();
                return;
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int screenWidth = ScreenUtils.getScreenWidth(BaseApplication.getAppContext());
            int screenHeight = ScreenUtils.getScreenHeight(BaseApplication.getAppContext());
            ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
            if (bitmapWidth < screenWidth) {
                int targetH = (int) (screenWidth * 1.0f * bitmapHeight / bitmapWidth);
                layoutParams.width = screenWidth;
                layoutParams.height = targetH;
                bitmap.recycle();
                requestOptions.centerCrop();
                Glide.with(BaseApplication.getAppContext()).load(f).apply(requestOptions).override(screenWidth, targetH).into(photoView);
            } else {
                int targetW = (int) (bitmapWidth * 1.0f * screenHeight / bitmapHeight);
                layoutParams.width = targetW;
                layoutParams.height = screenHeight;
                bitmap.recycle();
                Glide.with(BaseApplication.getAppContext()).load(f).apply(requestOptions).override(targetW,screenHeight).into(photoView);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
