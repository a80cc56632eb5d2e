/*
 * Shows the VIP questions layout on a white background under the vipquestions title; initData
 * loads nothing, so all content comes from the layout.
 */
package com.priratec.letukoo.activity.me.vip;

import android.os.Bundle;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;

public class VipQuestion extends AbsBaseActivity {
    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_vip_question;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.vipquestions));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
