/*
 * Edits the user's profile signature. It is loaded from MyInfoBean, and the title-bar action saves
 * it to the bean, sends it to the server as "signature" and closes the screen without waiting for
 * the reply.
 */
package com.priratec.letukoo.activity.me.personinfo;

import android.os.Bundle;
import android.view.View;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.view.LinesEditView;

import java.util.HashMap;

public class ProfileActivity extends AbsBaseActivity {
    LinesEditView profileEdit;
    MyInfoBean myInfo;
    @Override
    protected void initData(Bundle savedInstanceState) {
        myInfo = MyInfoBean.getInstance();
        // With an empty profile the editor keeps its default content.
        if(!myInfo.getProfile().isEmpty())
            profileEdit.setContentText(myInfo.getProfile());
    }


    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_profile;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.profile));
        setRightVisible(true);
        setRightText(getString(R.string.over));
        profileEdit = findViewById(R.id.edtProfile);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        String profile = profileEdit.getContentText().toString();
        // The bean is updated before the request and the reply is ignored, so the local text
        // changes even if the server rejects it.
        myInfo.setProfile(profile);
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("signature",profile);
        LetukooApi.updateUserInfo(params, new ResultCallback() {
            @Override
            public void onResult(boolean success, String msg, Object data) {
            }
        });
        finish();
    }

}
