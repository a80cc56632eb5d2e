/*
 * Bottom dialog with camera, gallery and cancel buttons, all handled by one onClick that reports
 * the choice to the listener and then dismisses. After onCreate sets the layout and the click
 * handlers, the window is placed at the screen bottom at full width and wraps its content height.
 * Touching outside the dialog closes it without reporting anything.
 */
package com.priratec.letukoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.priratec.letukoo.R;
import com.selvenor.interfaces.DataChangeListener;

/** 选择照片的底部弹框：拍照回调1，相册回调2 */
public class AvatarSelectDialog extends Dialog implements View.OnClickListener {
    private DataChangeListener listener;

    public AvatarSelectDialog(Context context) {
        super(context, R.style.dialog_bottom_style);
    }

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel reports nothing, and any clicked ID other than the camera counts as the gallery,
        // so a new button wired to this handler would report 2.
        if (listener != null && v.getId() != R.id.avatar_select_cancel) {
            listener.onDataChange(v.getId() == R.id.avatar_select_camera ? 1 : 2);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_avatar_select);
        findViewById(R.id.avatar_select_camera).setOnClickListener(this);
        findViewById(R.id.avatar_select_gallery).setOnClickListener(this);
        findViewById(R.id.avatar_select_cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
