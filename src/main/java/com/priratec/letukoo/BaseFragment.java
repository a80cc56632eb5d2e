package com.priratec.letukoo;

import androidx.fragment.app.Fragment;

/**
 * 所有页面Fragment的基类，用于在列表和适配器中统一持有
 */
public class BaseFragment extends Fragment {
}
