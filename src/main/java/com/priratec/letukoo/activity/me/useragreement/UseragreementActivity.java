/*
 * Shows the static user agreement screen from activity_useragreement with a white background and
 * its title; initData loads nothing.
 */
package com.priratec.letukoo.activity.me.useragreement;

import android.os.Bundle;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;

public class UseragreementActivity extends AbsBaseActivity {
    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_useragreement;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.useragreement));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
