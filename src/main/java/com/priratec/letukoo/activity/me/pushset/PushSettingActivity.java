/*
 * Lets the user toggle four kinds of push notification: fans, likes on their posts, comments, and
 * recommendations. Each switch starts from the shared ConfigInfoBean instance. Any change writes
 * the new value into that bean and sends the matching key to the server through
 * LetukooApi.updateConfig. The callback ignores the reply, so the bean keeps the new value
 * whatever the server answers.
 */
package com.priratec.letukoo.activity.me.pushset;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ConfigInfoBean;

import java.util.HashMap;

public class PushSettingActivity extends AbsBaseActivity implements CompoundButton.OnCheckedChangeListener{

    Switch guanzhuSwitch;
    Switch likeSwitch;
    Switch commentSwitch;
    Switch recommendSwitch;

    ConfigInfoBean configInfo;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView already attached the listeners, so setChecked calls onCheckedChanged for each
        // switch whose state changes. That stores the same value and sends it to the server.
        configInfo = ConfigInfoBean.getInstance();

        guanzhuSwitch.setChecked(configInfo.isNotifyFansMsg());
        likeSwitch.setChecked(configInfo.isNotifyLikeMyFeedMsg());
        commentSwitch.setChecked(configInfo.isNotifyCommentsMeMsg());
        recommendSwitch.setChecked(configInfo.isNotifyRecommendMsg());
    }

    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_push_setting;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.pushset));

        // The activity is the single listener for all four switches; onCheckedChanged tells them
        // apart by view id.
        guanzhuSwitch = findViewById(R.id.switchGuanzhu);
        guanzhuSwitch.setOnCheckedChangeListener(this);

        likeSwitch = findViewById(R.id.switchLike);
        likeSwitch.setOnCheckedChangeListener(this);

        commentSwitch = findViewById(R.id.switchPinglun);
        commentSwitch.setOnCheckedChangeListener(this);

        recommendSwitch = findViewById(R.id.switchTuijian);
        recommendSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String key = "";
        // Maps the switch to its server config key and updates the matching bean flag, so local
        // state changes before the request is sent.
        switch (buttonView.getId())
        {
            case R.id.switchGuanzhu:
                key = "notifyFansMsg";
                configInfo.setNotifyFansMsg(isChecked);
                break;
            case R.id.switchLike:
                key = "notifyLikeMyFeedMsg";
                configInfo.setNotifyLikeMyFeedMsg(isChecked);
                break;
            case R.id.switchPinglun:
                key = "notifyCommentsMeMsg";
                configInfo.setNotifyCommentsMeMsg(isChecked);
                break;
            case R.id.switchTuijian:
                key = "notifyRecommendMsg";
                configInfo.setNotifyRecommendMsg(isChecked);
                break;
            default:
                break;
        }


        HashMap<String, Object> data = new HashMap<>();
        // Sent as the string "true" or "false", not as a boolean.
        String value = "false";
        if (isChecked)
            value = "true";
        data.put(key, value);
        // Only one key is sent per change, so the server receives one setting at a time.
        LetukooApi.updateConfig(data, new ResultCallback() {
            // Nothing is done with the reply: failures are not reported and the switch is not
            // reset.
            @Override
            public void onResult(boolean ok, String reason, Object data) {
            }
        });
    }
}
