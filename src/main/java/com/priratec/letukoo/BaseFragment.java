package com.priratec.letukoo;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 所有页面Fragment的基类，用于在列表和适配器中统一持有
 */
public class BaseFragment extends Fragment {
    /** 创建时间，ViewPageFragmentAdapter用它作为页面的id */
    public final long createTime = System.nanoTime();

    /** 布局中android:onClick="btnClick"的点击由宿主Activity转给当前Fragment */
    public void handleClick(View view) {
    }
}
