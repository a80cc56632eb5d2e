/*
 * Hosts the four main tabs and the publish entry, and keeps the login state and user data that
 * other screens read up to date. initData loads the saved token; when
 * AppHelper.redirectToLoginIfNeeded returns false, it sets the API header and fetches own info and
 * settings. It then shows the home tab and checks for a newer app version. Tab fragments are
 * created on first use and kept in fields. showTab hands the current and target fragment to
 * switchFragment and stores the one now shown. A local receiver, registered in initView and
 * removed in onDestroy, reacts to login success, an expired token, and upload or follow events.
 */
package com.priratec.letukoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priratec.letukoo.activity.found.FoundFragment;
import com.priratec.letukoo.activity.home.HomeFragment;
import com.priratec.letukoo.activity.login.LoginActivity;
import com.priratec.letukoo.activity.me.Me4Fragment;
import com.priratec.letukoo.activity.message.MessageFragment;
import com.priratec.letukoo.activity.publish.ResSelectActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ConfigInfoBean;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.bean.VersionBean;
import com.priratec.letukoo.services.UpdateService;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.PreferenceManager;

/**
 * 主界面：首页、发现、消息、我 四个Tab和发布入口
 */
public class Main2Activity extends AbsBaseActivity {
    private HomeFragment homeFragment;
    private FoundFragment foundFragment;
    private MessageFragment messageFragment;
    private Me4Fragment meFragment;
    /**
     * The fragment now shown; btnClick and onActivityResult forward to it.
     */
    private BaseFragment currentFragment;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a login, own info and settings are fetched again.
            if (AppConstants.ACTION_LOGIN_SUCCESS.equals(intent.getAction())) {
                loadUserInfo();
                return;
            }
            // This literal must stay equal to the one added to the filter in initView, or the
            // broadcast is never delivered.
            if ("com.ltk.action.401".equals(intent.getAction())) {
                //token失效：和退出登录一样清掉
                LetukooApi.clearTokenHeader();
                AppConstants.token = "";
                PreferenceManager.getInstance().putString("token", "");
                startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            //上传进度和去关注页：切到首页的关注列表
            showTab(R.id.main_tab_home);
            // The switch is committed asynchronously; running it now attaches the home fragment
            // before setAttentionSelected is called on it.
            getSupportFragmentManager().executePendingTransactions();
            homeFragment.setAttentionSelected(true, intent.getExtras());
        }
    };

    @Override
    protected int getLayoutId() {
        // Called from the base onCreate before inflation; hiding the shared title bar here is a
        // side effect of asking for the layout.
        setTitleLayoutVisibility(View.GONE);
        return R.layout.activity_main2;
    }

    @Override
    protected void initView() {
        IntentFilter filter = new IntentFilter(AppConstants.ACTION_UPLOAD_FILE);
        filter.addAction(AppConstants.ACTION_GO_ATTENTION);
        filter.addAction("com.ltk.action.401");
        filter.addAction(AppConstants.ACTION_LOGIN_SUCCESS);
        // LocalBroadcastManager delivers only broadcasts sent inside this process; the matching
        // unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The saved token is put into the shared field first, so the login check and header setup
        // below come after it.
        AppConstants.token = PreferenceManager.getInstance().getString("token");
        if (!AppHelper.redirectToLoginIfNeeded(this)) {
            LetukooApi.setTokenHeader();
            loadUserInfo();
        }
        // The home tab is shown whether or not a login redirect happened.
        showTab(R.id.main_tab_home);
        checkVersion();
    }

    //自己的信息和设置项，各页面从 AppConstants.loginUserId、MyInfoBean、ConfigInfoBean 读取
    private void loadUserInfo() {
        // Both requests share one callback, which tells the replies apart by request url.
        LetukooApi.fetchMineInfo(userCallback);
        LetukooApi.fetchConfigInfo(userCallback);
    }

    private final ResultCallback userCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object data) {
            // Failed or empty replies are dropped, and the shared beans keep their earlier values.
            if (!success || data == null) {
                return;
            }
            // Own info sets the global user id and copies the user's fields into the MyInfoBean
            // singleton.
            if (url.contains("/api/user/fetchMineInfo")) {
                AppConstants.loginUserId = ((UserBean) data).getUserId();
                AppHelper.copyUserToMyInfo(MyInfoBean.getInstance(), (UserBean) data);
            } else if (url.contains("/api/user/configInfo")) {
                // The six switches are copied one by one into the existing ConfigInfoBean
                // instance, so screens that hold that instance see the new values.
                ConfigInfoBean server = (ConfigInfoBean) data;
                ConfigInfoBean config = ConfigInfoBean.getInstance();
                config.setDownloadNeedFollowMe(server.isDownloadNeedFollowMe());
                config.setDownloadNeedChargeMe(server.isDownloadNeedChargeMe());
                config.setNotifyFansMsg(server.isNotifyFansMsg());
                config.setNotifyLikeMyFeedMsg(server.isNotifyLikeMyFeedMsg());
                config.setNotifyCommentsMeMsg(server.isNotifyCommentsMeMsg());
                config.setNotifyRecommendMsg(server.isNotifyRecommendMsg());
            }
        }
    };

    private void checkVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            LetukooApi.checkAppVersion(info.versionCode, info.versionName, new ResultCallback() {
                @Override
                public void onResult(boolean success, String url, Object data) {
                    // An update starts only when the server version is strictly higher: server 12
                    // against installed 11 starts UpdateService with the download url and the file
                    // name "letukoo_12.apk", while 11 against 11 does nothing.
                    if (success && data instanceof VersionBean && ((VersionBean) data).getSvrVer() > info.versionCode) {
                        Intent intent = new Intent(Main2Activity.this, UpdateService.class);
                        intent.putExtra("url", ((VersionBean) data).getDownloadUrl());
                        intent.putExtra("fileName", "letukoo_" + ((VersionBean) data).getSvrVer() + ".apk");
                        startService(intent);
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showTab(int id) {
        BaseFragment target;
        if (id == R.id.main_tab_found) {
            if (foundFragment == null) foundFragment = FoundFragment.newInstance();
            target = foundFragment;
        } else if (id == R.id.main_tab_message) {
            if (messageFragment == null) messageFragment = MessageFragment.newInstance();
            target = messageFragment;
        } else if (id == R.id.main_tab_me) {
            // loginUserId is read when the me tab is first opened; the same fragment is reused
            // afterwards.
            if (meFragment == null) meFragment = Me4Fragment.newInstance(AppConstants.loginUserId, Main2Activity.class.getSimpleName());
            target = meFragment;
        } else {
            if (homeFragment == null) homeFragment = HomeFragment.newInstance();
            target = homeFragment;
        }
        // switchFragment returns currentFragment unchanged when the target is already shown.
        currentFragment = switchFragment(R.id.main_container, currentFragment, target);
    }

    @Override
    public void btnClick(View v) {
        int id = v.getId();
        // Clicks from android:onClick="btnClick" in the layouts arrive here: publish opens
        // ResSelectActivity, tab ids switch tabs, and any other id goes to the current fragment.
        if (id == R.id.main_publish) {
            startActivity(new Intent(this, ResSelectActivity.class));
        } else if (id == R.id.main_tab_home || id == R.id.main_tab_found || id == R.id.main_tab_message || id == R.id.main_tab_me) {
            showTab(id);
        } else {
            currentFragment.handleClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Fragment通过Activity启动的页面（拍照、相册、裁剪）结果交给当前Fragment
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown, so no broadcast reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
