/*
 * Base fragment that inflates the layout from getLayoutId and calls initView on the new root
 * inside onCreateView. It then calls initData in onViewCreated, so subclasses can count on their
 * views existing before data loading starts. The host activity is kept from onAttach, and loading
 * indicators are forwarded to it when it is an AbsBaseActivity.
 */
package com.priratec.letukoo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

/**
 * Fragment基类：加载getLayoutId()的布局，然后依次调用initView和initData
 */
public abstract class AbsBaseFragment extends BaseFragment {
    protected Activity activity;
    protected View rootView;
    protected Gson gson = new Gson();

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    public void showLoading(boolean show) {
        // Does nothing when the host is not an AbsBaseActivity, and also before onAttach, while
        // activity is still null.
        if (activity instanceof AbsBaseActivity) {
            ((AbsBaseActivity) activity).showLoading(show);
        }
    }
}
