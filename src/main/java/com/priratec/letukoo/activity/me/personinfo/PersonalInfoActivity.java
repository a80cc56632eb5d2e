/*
 * Shows the user's avatar, nickname, sex and address from the shared MyInfoBean singleton and
 * sends each row to its editor screen. An avatar is chosen from the camera or the gallery, cropped
 * by ImageCropper into photoPath, and then handled under request code 21004. There the crop is
 * shown and uploaded under a random "avatar_img/" key. When that upload completes, the key is sent
 * to the server through updateUserInfo. The address comes back from ProvinceActivity (request
 * 1001), and onResume re-reads the bean so edits made in the child screens appear on return.
 */
package com.priratec.letukoo.activity.me.personinfo;

import app.res.util.ImageCropper;
import app.res.util.FileUtils;
import app.res.util.Logger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.me.SettingsDataListener;
import com.priratec.letukoo.activity.me.personinfo.citypick.ProvinceActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.CityBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.interfaces.IQiniuUploadCallBack;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.QiniuUploader;
import com.priratec.letukoo.utlis.UriPathUtils;
import com.selvenor.view.CircleImageView;
import com.priratec.letukoo.view.AvatarSelectDialog;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

//个人信息首页
public class PersonalInfoActivity extends AbsBaseActivity  implements View.OnClickListener, SettingsDataListener.ActionCallback,IQiniuUploadCallBack {
    private AvatarSelectDialog chooseDialog;
    private SettingsDataListener photoChooser;
    private CircleImageView headImage;
    private TextView userNameText, sexText, addressText;
    private File photoFile;
    private Uri photoUri;
    private String photoPath;
    MyInfoBean myInfo;
    /**
     * Key of the latest avatar upload; complete() sends this field, not its own key argument, so a
     * newer upload replaces it.
     */
    private String uploadedAvatarKey = "";

    /**
     * Only jpg, png or jpeg paths are uploaded; the key keeps the dot, e.g.
     * "avatar_img/<uuid>.jpg".
     */
    private void uploadAvatar(String filePath) {
        UUID uuid = UUID.randomUUID();
        if(filePath.endsWith("jpg")||filePath.endsWith("png")||filePath.endsWith("jpeg")){
            String extension = filePath.substring(filePath.lastIndexOf("."));
            uploadedAvatarKey = "avatar_img/"+ uuid + extension;
            QiniuUploader.getInstance().upload(filePath,uploadedAvatarKey,AppConstants.imgToken,this);
        }
    }

    /**
     * The camera writes into photoFile; on Android N and above this goes through a FileProvider
     * URI with a read grant. The result arrives as request code 1.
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

    private void pickPhoto() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 0);
    }
    /**
     * The picked province, city and area come back under request code 1001.
     */
    private void openCityPicker(){
        Intent intent = new Intent(this, ProvinceActivity.class);
        startActivityForResult(intent, 1001);
    }
    //获取照片
    private void showChooseDialog() {
        // Dialog and listener are created once and reused on later taps.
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
    private void openProfile(){
        startActivity(new Intent(this, ProfileActivity.class));
    }

    private void openSex(){
        startActivity(new Intent(this, SexActivity.class));
    }

    private void openUserName(){
        startActivity(new Intent(this, UserNameActivity.class));
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle2(getString(R.string.personinfo));
        // Fetches upload tokens in the background when either one is empty; the callback ignores
        // the result.
        if(TextUtils.isEmpty(AppConstants.imgToken)||TextUtils.isEmpty(AppConstants.videoToken)) {
            LetukooApi.fetchUploadToken(new ResultCallback() {
                @Override
                public void onResult(boolean success, String msg, Object data) {
                }
            });
        }
        photoFile = new File(AppConstants.IMAGE_PATH+"/"+System.currentTimeMillis()+ ".jpg");
        myInfo = MyInfoBean.getInstance();
        // Avatar loads are center-cropped, fully disk-cached and high priority, with a placeholder
        // color and a fallback image on error.
        requestOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img)
                .priority(Priority.HIGH);
        // isEmpty() requires these getters to return non-null strings; empty values leave the
        // layout defaults in place.
        if(!myInfo.getHeadShowPath().isEmpty()) {
            Glide.with(BaseApplication.getAppContext())
                    .load(myInfo.getHeadShowPath())
                    .apply(requestOptions)
                    .into(headImage);
        }
        if(!myInfo.getUserName().isEmpty()) {
            userNameText.setText(myInfo.getUserName());
        }
        if(!myInfo.getSex().isEmpty()) {
            sexText.setText(myInfo.getSex());
        }
        if(!myInfo.getAddress().isEmpty()) {
            addressText.setText(myInfo.getAddress());
        }
        myInfo.getVipLevel();

    }

    @Override
    public void onSecondAction() {
        pickPhoto();
    }

    /**
     * A failed upload is only logged; the server keeps the previous avatar.
     */
    @Override
    public void error(String key, ResponseInfo info, JSONObject response) {
        Logger.debug("上传失败");
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        Logger.debug("上传完成");
        // Only the avatar field is sent; a success is just logged.
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("avatar",uploadedAvatarKey);
        LetukooApi.updateUserInfo(params, new ResultCallback() {
            @Override
            public void onResult(boolean success, String msg, Object data) {
                if (success) {
                    Logger.debug("更新头像成功");
                }
            }
        });
    }
    @Override
    public void onProgress(String key, int percent) {
        Logger.debug("上传进度：" + percent);
    }

    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView() {
        headImage = findViewById(R.id.imgHeadShow);
        userNameText = findViewById(R.id.txtUserNameValue);
        sexText = findViewById(R.id.txtSexValue);
        addressText = findViewById(R.id.txtAddressValue);

        findViewById(R.id.layHeadShow).setOnClickListener(this);
        findViewById(R.id.layUserName).setOnClickListener(this);
        findViewById(R.id.laySex).setOnClickListener(this);
        findViewById(R.id.txtProfile).setOnClickListener(this);
        findViewById(R.id.layAddress).setOnClickListener(this);

    }

    /**
     * Set in initData and used for the initial avatar load.
     */
    RequestOptions requestOptions;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, capture, crop or city choice changes nothing.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 0:
                // The gallery image is handed to the cropper through a FileProvider URI on Android
                // N and above, or a file URI otherwise; the crop output goes to a new timestamped
                // photoPath.
                String path = UriPathUtils.getPathFromUri(this, data.getData());
                Log.d("相册返回图片路径:",path);
                File file = new File(path);
                FileUtils.createDir(AppConstants.IMAGE_PATH);
                photoPath = AppConstants.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
                Uri outUri = Uri.parse("file:///" + photoPath);
                Uri sourceUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //若为android 7.0 则转换为FileProvider 共享文件方式
                    sourceUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);

                } else {
                    sourceUri = Uri.fromFile(file);
                }
                ImageCropper.crop(this,sourceUri,outUri,true);
                // The bean records the original gallery path, not the cropped file.
                myInfo.setHeadShowPath(path);
                break;
            case 1:
                // The camera photo is cropped from photoUri, set in takePhoto, into a new
                // timestamped photoPath, which the bean records.
                photoPath = AppConstants.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
                Uri outputUri = Uri.parse("file:///" + photoPath);
                ImageCropper.crop(this, photoUri, outputUri, true);
                Log.d("拍照返回图片路径:",photoFile.getAbsolutePath());
                myInfo.setHeadShowPath(photoPath);
                break;
            case 1001:
                // Expects all three extras; the address is built as "province - city - area", e.g.
                // "A - B - C", then saved in the bean and sent to the server with the reply
                // ignored.
                CityBean area = data.getParcelableExtra("area");
                CityBean city = data.getParcelableExtra("city");
                CityBean province = data.getParcelableExtra("province");
                String address = province.getName() + " - " + city.getName() + " - " + area.getName();
                addressText.setText(address);
                myInfo.setAddress(address);
                HashMap<String,Object> params = new HashMap<String, Object>();
                params.put("address",address);
                LetukooApi.updateUserInfo(params, new ResultCallback() {
                    @Override
                    public void onResult(boolean success, String msg, Object data) {
                    }
                });
                break;
            case 21004:
                 // 获取裁剪路径
                Glide.with(BaseApplication.getAppContext()).load(new File(photoPath)).into(headImage);
                uploadAvatar(photoPath);
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // Each row opens its own editor; the avatar row opens the camera or gallery dialog.
        switch (v.getId()) {
            case R.id.layHeadShow:
                showChooseDialog();
                break;
            case R.id.layUserName:
                openUserName();
                break;
            case R.id.laySex:
                openSex();
                break;
            case R.id.txtProfile:
                openProfile();
                break;
            case R.id.layAddress:
                openCityPicker();
                break;
        }
    }

    @Override
    public void onFirstAction() {
        takePhoto();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!myInfo.getUserName().isEmpty()) {
            userNameText.setText(myInfo.getUserName());
        }
        if(!myInfo.getSex().isEmpty()) {
            sexText.setText(myInfo.getSex());
        }
        if(!myInfo.getAddress().isEmpty()) {
            addressText.setText(myInfo.getAddress());
        }
    }

    @Override
    public void onThirdAction() {
    }
}
