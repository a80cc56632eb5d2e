/*
 * Shows another user's profile by placing a Me4Fragment, built from the "userId" extra and this
 * class's simple name, into the personal_detail_root container. A missing or non-positive id shows
 * a toast and adds no fragment. btnClick handles the back button itself and passes every click,
 * including back, to the fragment when one exists.
 */
package com.priratec.letukoo.activity.home;

import android.os.Bundle;
import android.view.View;

import com.priratec.letukoo.R;
import com.priratec.letukoo.TActivity;
import com.priratec.letukoo.activity.me.Me4Fragment;
import com.priratec.letukoo.utlis.MiscUtils;

public class MemberDetailActivity extends TActivity {

    private Me4Fragment detailFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_detail;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData(Bundle b) {
        if (getIntent().getExtras() != null) {
            long userId  =getIntent().getExtras().getLong("userId");
            // Bundle.getLong returns 0 for an absent key, so a missing id also falls into the
            // toast branch.
            if(userId>0){
                detailFragment =Me4Fragment.newInstance(userId,MemberDetailActivity.class.getSimpleName());
                switchFragment(R.id.personal_detail_root,null,detailFragment);
            }else {
                MiscUtils.showToast("数据异常");
            }
        }
    }


    @Override
    public void btnClick(View v) {
        if (v.getId() == R.id.me_back) {
            onBackClick();
        }
        // The click is still forwarded after the back check, so the fragment sees the back click
        // too.
        if (detailFragment != null) {
            detailFragment.handleClick(v);
        }
    }
}
