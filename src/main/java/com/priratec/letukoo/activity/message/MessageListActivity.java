package com.priratec.letukoo.activity.message;

import android.os.Bundle;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseFragment;
import com.priratec.letukoo.R;

public class MessageListActivity extends AbsBaseActivity {

    private BaseFragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView() {}

    @Override
    protected void initData(Bundle savedInstanceState) {

        if (getIntent().getExtras() != null) {

            int type = getIntent().getExtras().getInt("type");

            switch (type) {
                case 1:
                    setTitle2(getResources().getString(R.string.message_notice));
                    currentFragment = ListNoticeFragment.newInstance();
                    break;
                case 2:
                    setTitle2(getResources().getString(R.string.message_fans));
                    currentFragment = ListFansFragment.newInstance();
                    break;
                case 3:
                    setTitle2(getResources().getString(R.string.pinglun));
                    currentFragment = ListCommentFragment.newInstance();
                    break;
                case 4:
                    setTitle2(getResources().getString(R.string.love));
                    currentFragment = ListLoveFragment.newInstance();
                    break;
            }

            if (currentFragment != null) {
                fragmentManager = getSupportFragmentManager();

                fragmentManager.beginTransaction()
                        .replace(R.id.message_list_root, currentFragment)
                        .commit();
            }

        }

    }
}
