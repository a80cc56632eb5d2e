/*
 * Edits the user's nickname. It is pre-filled from MyInfoBean, and the title-bar action stores the
 * text in the bean, sends it as "nickName" and closes the screen only if the server accepts it. On
 * failure a toast shows the text of the returned data.
 */
package com.priratec.letukoo.activity.me.personinfo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.HashMap;

public class UserNameActivity extends AbsBaseActivity {
    EditText nameEdit;
    MyInfoBean myInfo;

    @Override
    protected void initData(Bundle savedInstanceState) {
        myInfo = MyInfoBean.getInstance();
        // An empty stored name leaves the field blank.
        if(!myInfo.getUserName().isEmpty()) {
            nameEdit.setText(myInfo.getUserName());
        }
    }

    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_user_name;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.username));
        setRightVisible(true);
        setRightText(getString(R.string.over));
        nameEdit = findViewById(R.id.edtUserName);
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions deliver no key event
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    @Override
    protected void handleClick(View v) {
        String name = nameEdit.getText().toString();
        // The bean is updated before the request, so it keeps the new name even if the server
        // rejects it.
        myInfo.setUserName(name);
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("nickName",name);
        LetukooApi.updateUserInfo(params, new ResultCallback() {
            @Override
            public void onResult(boolean success, String msg, Object data) {
                if (success) {
                    finish();
                } else {
                    // Requires data to be non-null on failure, since toString() is called on it
                    // directly.
                    MiscUtils.showToast(data.toString());
                }
            }
        });
    }
}
