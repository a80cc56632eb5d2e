/*
 * Receives a choice code from a selection dialog through DataChangeListener and calls the matching
 * method of the ActionCallback that the screen has set.
 */
package com.priratec.letukoo.activity.me;

import com.selvenor.interfaces.DataChangeListener;

/**
 * 选择对话框（AvatarSelectDialog、SetBgImageDialog）的回调：
 * onDataChange(1) 拍照、(2) 相册、(3) 选作品作封面，分别转给 ActionCallback 的第一、二、三个动作
 */
public class SettingsDataListener extends DataChangeListener {

    public interface ActionCallback {
        void onFirstAction();

        void onSecondAction();

        void onThirdAction();
    }

    private ActionCallback listener;

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDataChange(Object data) {
        // Events are ignored until setListener is called, and data that is not an Integer is
        // dropped; codes other than 1, 2 and 3 also fall through without any call.
        if (listener == null || !(data instanceof Integer)) {
            return;
        }
        switch ((Integer) data) {
            case 1:
                listener.onFirstAction();
                break;
            case 2:
                listener.onSecondAction();
                break;
            case 3:
                listener.onThirdAction();
                break;
        }
    }
}
