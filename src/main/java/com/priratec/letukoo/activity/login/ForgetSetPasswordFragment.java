/*
 * Collects the new password for the reset flow and hands it to the host activity through
 * IDataChangeListener; its back button sends the three-value signal that returns the host to phone
 * verification.
 */
package com.priratec.letukoo.activity.login;

import app.res.util.StringUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvenor.interfaces.IDataChangeListener;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.R;
import com.priratec.letukoo.utlis.MiscUtils;

/**
 * 介绍：忘记密码-设置密码
 */
public class ForgetSetPasswordFragment extends AbsBaseFragment {

    private IDataChangeListener dataListener;

    private EditText passwordEdit;

    public static ForgetSetPasswordFragment newInstance() {
        return new ForgetSetPasswordFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_password;
    }

    @Override
    public void initData(Bundle arguments) {
        // The host activity must implement IDataChangeListener, otherwise this cast throws.
        dataListener = (IDataChangeListener) activity;
    }

    @Override
    public void initView(View fragmentView) {
        passwordEdit = fragmentView.findViewById(R.id.set_password);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that a late click is dropped by the null checks below.
        dataListener = null;
    }

    @Override
    public void handleClick(View clickView) {
        if (clickView.getId() == R.id.set_password_commit) {
            // Emptiness is judged on the trimmed text, but the value passed up is untrimmed, so
            // input such as " ab " is sent with its spaces.
            if (StringUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                MiscUtils.showToast(getResources().getString(R.string.hint_set_password));
                return;
            }
            if (dataListener != null) {
                dataListener.onDataChange(passwordEdit.getText().toString());
            }
        } else if (clickView.getId() == R.id.set_password_back) {
            if (dataListener != null) {
                dataListener.onDataChange(3, 2, 1);
            }
        }
    }

}
