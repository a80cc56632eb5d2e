/*
 * Lets the user choose male or female by showing a check icon on one row. The title-bar action
 * sends the choice to the server as the localized male or female string. MyInfoBean is updated and
 * the screen closed only when the request succeeds. isMale holds the current choice, and
 * updateSexIcon is the only method that changes it.
 */
package com.priratec.letukoo.activity.me.personinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.utlis.PreferenceManager;

import java.util.HashMap;

public class SexActivity extends AbsBaseActivity implements View.OnClickListener  {
    ImageView  maleIcon, femaleIcon;
    /**
     * Starts as male, so a user with no stored sex submits male unless they tap female.
     */
    Boolean isMale = true;
    MyInfoBean myInfo;
    @Override
    protected void initData(Bundle savedInstanceState) {
        myInfo = MyInfoBean.getInstance();
        if(!myInfo.getSex().isEmpty()){
            // Any stored value other than the localized male string is shown as female.
            if(myInfo.getSex().equals(getString(R.string.male))){
                updateSexIcon(Sex.male);
            }else {
                updateSexIcon(Sex.female);
            }
        }
    }
    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_sex;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.sex));
        setRightVisible(true);
        setRightText(getString(R.string.over));
        findViewById(R.id.laySexFeMale).setOnClickListener(this);
        findViewById(R.id.laySexMale).setOnClickListener(this);
        maleIcon = findViewById(R.id.imgRightMale);
        femaleIcon = findViewById(R.id.imgRightFemale);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.laySexFeMale:
                updateSexIcon(Sex.female);
                break;
            case R.id.laySexMale:
                updateSexIcon(Sex.male);
                break;
        }
    }

    private enum Sex {
        male,
        female
    }

    /**
     * Swaps which check icon is visible and records the choice that handleClick will send.
     */
    private void updateSexIcon(Sex whichSex) {
        if (whichSex == Sex.male) {
            maleIcon.setVisibility(View.VISIBLE);
            femaleIcon.setVisibility(View.GONE);
            isMale = true;
        } else if (whichSex == Sex.female) {
            maleIcon.setVisibility(View.GONE);
            femaleIcon.setVisibility(View.VISIBLE);
            isMale = false;
        }
    }
    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        // The flag is written before the request, whatever its outcome.
        PreferenceManager.getInstance().put("sexflag",1);
        final HashMap<String, Object> params = new HashMap<>();
        if(isMale){
            params.put("sex", getString(R.string.male));
        }else{
            params.put("sex", getString(R.string.female));
        }
        LetukooApi.updateUserInfo(params, new ResultCallback() {
            @Override
            public void onResult(boolean success, String msg, Object data) {
                // On success the bean takes the localized string that was sent. On failure the
                // screen stays open, and the toast says sex cannot be changed once it has been
                // set.
                if (success) {
                    if(isMale){
                        myInfo.setSex(getString(R.string.male));
                    }else {
                        myInfo.setSex(getString(R.string.female));
                    }
                    finish();
                } else {
                    MiscUtils.showToast("性别填写后将无法再次修改!");
                }
            }
        });
    }

}
