/*
 * Bottom dialog with two buttons, one to set a background image and one to cancel. The set button
 * reports code 3 to the registered listener, and either button then dismisses the dialog. The
 * buttons are bound in onCreate, so onClick can match them only once the dialog has been shown.
 */
package com.priratec.letukoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selvenor.interfaces.DataChangeListener;
import com.priratec.letukoo.R;

public class SetBgImageDialog extends Dialog implements View.OnClickListener{
    private TextView setImageBtn;
    private TextView cancelBtn;
    private DataChangeListener listener;
    public SetBgImageDialog(Context context) {
        super(context, R.style.dialog_bottom_style);

    }

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A reference comparison works because both buttons share this one listener. A cancel tap
        // skips the callback but still reaches dismiss, as does a set tap when no listener is
        // registered.
        if(v==setImageBtn){
            if(listener!=null){
                listener.onDataChange(3);
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setbgimg);
        setImageBtn = findViewById(R.id.btn_set_image);
        cancelBtn = findViewById(R.id.btn_cancel);
        setImageBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The window is pinned to the bottom edge at full width, and its height follows the layout
        // content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
