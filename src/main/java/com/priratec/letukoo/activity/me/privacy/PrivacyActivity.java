/*
 * Shows the static privacy screen from activity_privacy with its title and a white background;
 * nothing is loaded.
 */
package com.priratec.letukoo.activity.me.privacy;

import android.os.Bundle;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;

public class PrivacyActivity extends AbsBaseActivity {


    @Override
    protected void initView() {
        setTitle2(getString(R.string.privacy));
        setRootBackground(R.color.white);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }
}
