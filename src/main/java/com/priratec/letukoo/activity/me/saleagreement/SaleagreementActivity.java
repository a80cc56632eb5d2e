/*
 * Shows the static sale agreement screen from activity_saleagreement with a white background and
 * its title; initData loads nothing.
 */
package com.priratec.letukoo.activity.me.saleagreement;

import android.os.Bundle;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;

public class SaleagreementActivity extends AbsBaseActivity {

    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return R.layout.activity_saleagreement;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.saleagreement));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
