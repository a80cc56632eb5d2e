/*
 * First step of the phone change: it shows the current number from MyInfoBean and passes the
 * entered new number to the host activity. The host must implement IDataChangeListener, since
 * initData casts activity to it.
 */
package com.priratec.letukoo.activity.login;

import app.res.util.StringUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvenor.interfaces.IDataChangeListener;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.utlis.MiscUtils;

public class UpdatePhoneInputPhoneFragment extends AbsBaseFragment {

    private TextView oldPhoneText;
    private EditText newPhoneInput;

    private IDataChangeListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_updatephone_inputphone;
    }

    @Override
    public void initView(View rootView) {
        oldPhoneText = rootView.findViewById(R.id.inputphone_old);
        newPhoneInput = rootView.findViewById(R.id.inputphone_new);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        listener = (IDataChangeListener) activity;
        oldPhoneText.setText(MyInfoBean.getInstance().getPhone());
    }

    @Override
    public void onDetach() {
        // With listener cleared, a click after detach sends nothing.
        super.onDetach();
        listener = null;
    }

    /**
     * The host forwards every click here, so only inputphone_commit is handled. A blank trimmed
     * number stops with a toast; otherwise the number and an empty second value go to
     * onDataChange.
     */
    @Override
    public void handleClick(View v) {
        if (v.getId() == R.id.inputphone_commit) {
            if (StringUtils.isEmpty(newPhoneInput.getText().toString().trim())) {
                MiscUtils.showToast(getResources().getString(R.string.hint_code));
                return;
            }
            if (listener != null) {
                listener.onDataChange(newPhoneInput.getText().toString().trim(), "");
            }
        }
    }

    public static UpdatePhoneInputPhoneFragment newInstance() {
        return new UpdatePhoneInputPhoneFragment();
    }
}
