/*
 * Keeps two download-permission switches in step with the shared ConfigInfoBean and sends each
 * change to the server. initView finds the switches and registers this activity as their listener.
 * initData then reads the bean into the switches, so initView must run first. Every toggle updates
 * the bean locally and posts the matching property through LetukooApi.updateConfig.
 */
package com.priratec.letukoo.activity.me.wallpaper;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ConfigInfoBean;

import java.util.HashMap;

public class WallPaperActivity extends AbsBaseActivity implements CompoundButton.OnCheckedChangeListener{


    ConfigInfoBean configInfo;
    Switch followSwitch;
    Switch chargeSwitch;


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The bean must be fetched before setChecked. When a listened switch changes state,
        // setChecked calls onCheckedChanged, which reads configInfo and sends an update.
        configInfo = ConfigInfoBean.getInstance();
        followSwitch.setChecked(configInfo.isDownloadNeedFollowMe());
        chargeSwitch.setChecked(configInfo.isDownloadNeedChargeMe());
    }

    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_wall_paper;
    }

    @Override
    protected void initView() {

        setTitle2(getString(R.string.wallpaper));
        followSwitch = findViewById(R.id.switchGuanzhu);
        followSwitch.setOnCheckedChangeListener(this);
        chargeSwitch = findViewById(R.id.switchFun);
        chargeSwitch.setOnCheckedChangeListener(this);



    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        String propertyName = "";
        switch (compoundButton.getId()){
            case R.id.switchFun:
                propertyName = "downloadNeedChargeMe";
                configInfo.setDownloadNeedChargeMe(isChecked);
                break;
            case R.id.switchGuanzhu:
                propertyName = "downloadNeedFollowMe";
                configInfo.setDownloadNeedFollowMe(isChecked);
                break;
        }

        HashMap<String,Object> params = new HashMap<>();
        // The value goes out as the string "true" or "false", not as a Boolean. The callback does
        // nothing with the outcome, so the bean keeps the new value whatever the server answers.
        params.put(propertyName, isChecked ? "true" : "false");
        LetukooApi.updateConfig(params, new ResultCallback() {
            @Override
            public void onResult(boolean success, String method, Object resultObj) {

            }
        });
    }
}
