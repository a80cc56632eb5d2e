/*
 * Collects a feedback text, a phone number and any number of photos, and submits them. Photos come
 * from the camera or the gallery through a choice dialog and are kept in imageBeans. displayBeans
 * mirrors that list plus a trailing "add" tile for the grid adapter. On commit, each photo without
 * a cached key is sent to the Qiniu uploader under a random key, and a pending counter holds the
 * submit back until every upload callback has arrived. The last callback re-runs the commit
 * handler, which then finds every key cached and submits them as one comma-joined string.
 */
package com.priratec.letukoo.activity.me.opinion;

import app.res.util.Logger;
import app.res.util.FileUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.me.SettingsDataListener;
import com.priratec.letukoo.adapter.OpinionAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.OpinionBean;
import com.priratec.letukoo.interfaces.IQiniuUploadCallBack;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.DividerGridItemDecoration;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.utlis.QiniuUploader;
import com.priratec.letukoo.utlis.UriPathUtils;
import com.priratec.letukoo.view.AvatarSelectDialog;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class OpinionActivity extends AbsBaseActivity implements SettingsDataListener.ActionCallback,IQiniuUploadCallBack {
    SettingsDataListener photoChooser;
    AvatarSelectDialog chooseDialog;
    private File photoFile;
    private Uri photoUri;
    private String photoPath;
    private EditText contentEdit;
    private EditText phoneEdit;
    RecyclerView recyclerView;//列表布局
    private OpinionAdapter adapter;
    private ArrayList<OpinionBean> imageBeans;
    private ArrayList<OpinionBean> displayBeans;
    private TextView commitButton;
    private String uploadedImages = "";
    /**
     * Lets a re-run of the commit handler reuse a key without uploading the same path again; an
     * entry is added as soon as its upload starts.
     */
    private HashMap<String, String> imageKeys = new HashMap<>();//已上传（或上传中）的图片：路径 -> key
    /**
     * Counts uploads still in flight, plus one guard held while the click handler walks the image
     * list.
     */
    private int pendingUploads;//上传中的图片数
    /**
     * Set by error(); the click handler clears it once it has reported the failure, so the next
     * tap starts clean.
     */
    private boolean uploadFailed;//有图片上传失败
    /**
     * The fixed "add" tile; it is kept as the last item of displayBeans.
     */
    OpinionBean addBean;

    //获取照片
    private void showChooseDialog() {
        // Dialog and listener are built once on first use and reused, so later taps only show the
        // dialog again.
        if(chooseDialog == null) {
            chooseDialog = new AvatarSelectDialog(this);
            if (photoChooser == null) {
                photoChooser = new SettingsDataListener();
                photoChooser.setListener(this);
            }
            chooseDialog.setListener(photoChooser);
        }
        chooseDialog.show();
    }

    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_opinion;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.userfeedback));
        contentEdit = findViewById(R.id.edtContent);
        phoneEdit = findViewById(R.id.edtPhone);
        recyclerView = findViewById(R.id.question_recyclerview);
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 3);
        recyclerView.setLayoutManager(manager);
        final RecyclerView.ItemDecoration itemDecoration = new DividerGridItemDecoration(recyclerView.getContext());
        recyclerView.addItemDecoration(itemDecoration);
        commitButton = findViewById(R.id.btnCommit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                uploadedImages = "";//每次提交重新列出图片key
                // The guard keeps a callback that arrives while the loop is still running from
                // driving the counter to zero and re-clicking too early.
                pendingUploads++;//列完图片前不提交
                for (OpinionBean bean : imageBeans) {
                    String imagePath = bean.getImgpath();
                    // After a failure has been flagged, the remaining images are not started.
                    if (!uploadFailed) uploadImage(imagePath);
                }
                // Example with two new photos: the counter goes 1, 2, 3, drops to 2 here and
                // returns. Each complete() decrements it, and the second one reaches 0 and clicks
                // again. On that pass both paths are cached, so the counter goes 1 and back to 0
                // and the handler falls through to submit.
                if (--pendingUploads > 0) return;//图片都上传完后由uploadDone再提交
                // Failure is reported only after all outstanding uploads have called back.
                if (uploadFailed) {//有图片没传上去，不提交
                    uploadFailed = false;
                    showLoading(false);
                    MiscUtils.showToast("提交失败");
                    return;
                }
                final HashMap<String, Object> params = new HashMap<>();
                // Drops the trailing comma, e.g. "feedback/a.jpg,feedback/b.png," becomes
                // "feedback/a.jpg,feedback/b.png"; with no images an empty string is sent.
                params.put("images", uploadedImages.length() > 0 ? uploadedImages.substring(0, uploadedImages.length() - 1) : "");
                params.put("content", contentEdit.getText().toString());
                params.put("phone", phoneEdit.getText().toString());
                LetukooApi.submitFeedback(params, new ResultCallback() {
                    @Override
                    public void onResult(boolean success, String msg, Object data) {
                        showLoading(false);
                        if(success) {
                            MiscUtils.showToast("提交成功");
                            finish();
                        }else {
                            MiscUtils.showToast("提交失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requests upload tokens in the background when either cached token is empty; the callback
        // here does nothing with the result.
        if(TextUtils.isEmpty(AppConstants.imgToken)||TextUtils.isEmpty(AppConstants.videoToken)) {
            LetukooApi.fetchUploadToken(new ResultCallback() {
                @Override
                public void onResult(boolean success, String msg, Object data) {
                }
            });
        }
        // Fixed for the lifetime of this activity; every camera capture is written to this same
        // path.
        photoFile = new File(AppConstants.IMAGE_PATH+"/"+System.currentTimeMillis()+ ".jpg");
        imageBeans = new ArrayList<>();
        displayBeans = new ArrayList<>();
        addBean = new OpinionBean();
        displayBeans.add(addBean);
        adapter = new OpinionAdapter(displayBeans);

        adapter.setItemClickListener(new OpinionAdapter.ItemClickListener() {
            // 点击回调函数
            @Override
            public void onItemClick(View view, int position) {
                // The last position is the add tile, so tapping it opens the photo chooser.
                if(position == displayBeans.size()-1) { // 加号
                    showChooseDialog();
                }else if(view.getId() == R.id.ivPhotoDelete) {
                    displayBeans.clear();
                    imageBeans.remove(position);
                    displayBeans.addAll(imageBeans);
                    displayBeans.add(addBean);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstAction() {
        takePhoto();
    }

    /**
     * Asks the camera to write into photoFile. From Android N onward a FileProvider content URI
     * with a read grant is passed; older versions get a plain file URI. Request code 1.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //第二个参数需要与manifest文件中provider的authorities一致
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onSecondAction() {
        pickPhoto();
    }

    /**
     * Opens the gallery for any image type with request code 0.
     */
    private void pickPhoto() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 0);
    }
    @Override
    public void onThirdAction() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves both lists untouched.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Cleared here and rebuilt after the switch, so the add tile ends up last again.
        displayBeans.clear();
        switch (requestCode) {
            case 0:
                // The bean below stores this resolved path, and the upload later reads it.
                String path = UriPathUtils.getPathFromUri(this, data.getData());
                Log.d("相册返回图片路径:",path);
                File file = new File(path);
                FileUtils.createDir(AppConstants.IMAGE_PATH);
                photoPath = AppConstants.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
                Uri.parse("file:///" + photoPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //若为android 7.0 则转换为FileProvider 共享文件方式
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);

                } else {
                    Uri.fromFile(file);
                }
                OpinionBean galleryBean = new OpinionBean();
                galleryBean.setImgpath(path);
                galleryBean.setOpinion("");
                galleryBean.setTelephone("");
                imageBeans.add(galleryBean);
                break;
            case 1:
                photoPath = AppConstants.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
                Uri.parse("file:///" + photoPath);
                OpinionBean cameraBean = new OpinionBean();
                // Camera beans point at photoFile, which takePhoto handed to the camera.
                cameraBean.setImgpath(photoFile.getAbsolutePath());
                cameraBean.setOpinion("");
                cameraBean.setTelephone("");
                imageBeans.add(cameraBean);
                break;
        }
        displayBeans.addAll(imageBeans);
        displayBeans.add(addBean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void error(String key, ResponseInfo info, JSONObject response) {
        Logger.debug("上传失败");
        // Removes the mapping whose value is this key, so the next commit uploads that path again
        // under a new key.
        imageKeys.values().remove(key);
        uploadFailed = true;
        uploadDone();
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        Logger.debug("上传完成");
        uploadDone();
    }

    //图片全部上传结束后再次提交：成功则带上key提交，失败则提示
    private void uploadDone() {
        // The last outstanding callback re-runs the click handler, which either submits or reports
        // the failure.
        if (--pendingUploads == 0) commitButton.performClick();
    }

    @Override
    public void onProgress(String key, int percent) {
        Logger.debug("上传进度：" + percent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void uploadImage(String filePath) {
        UUID uuid = UUID.randomUUID();
        // Only paths ending in jpg, png or jpeg are uploaded; other files contribute no key to the
        // submission.
        if(filePath.endsWith("jpg")||filePath.endsWith("png")||filePath.endsWith("jpeg")){
            // The extension keeps its dot, giving keys such as "feedback/<uuid>.png".
            String extension = filePath.substring(filePath.lastIndexOf("."));
            String key = "feedback/" + uuid + extension;
            if (imageKeys.containsKey(filePath)) {//已上传的图片不再上传
                uploadedImages += imageKeys.get(filePath) + ",";
                return;
            }
            // The key is listed before the upload finishes; it is dropped from imageKeys only if
            // error() fires.
            uploadedImages += key + ",";
            imageKeys.put(filePath, key);
            pendingUploads++;
            QiniuUploader.getInstance().upload(filePath, key, AppConstants.imgToken, this);
        }
    }
}
