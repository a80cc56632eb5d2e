/*
 * Base for activities that hide the shared title bar before calling the subclass's initViews.
 */
package com.priratec.letukoo;

import android.view.View;

/**
 * 没有标题栏的全屏Activity基类，子类实现initViews()
 */
public abstract class TActivity extends AbsBaseActivity {

    protected abstract void initViews();

    @Override
    protected final void initView() {
        setTitleLayoutVisibility(View.GONE);
        initViews();
    }
}
