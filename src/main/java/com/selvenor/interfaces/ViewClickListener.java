/*
 * Each click is forwarded straight to the abstract onViewClick, with nothing added before or
 * after.
 */
package com.selvenor.interfaces;

import android.view.View;

/**
 * 点击监听，子类在 onViewClick 中处理点击
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
