/*
 * Builds a dialog with a fixed style and an open/close window animation, shows the given layout,
 * and sizes and centres its window. Positive sizes are used as given in pixels; zero or less falls
 * back to full width or content height.
 */
package com.selvenor.view;

import com.priratec.letukoo.R.style;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class CenterDialog extends Dialog
{
    /**
     * @param layoutwidth  values of 0 or less use MATCH_PARENT
     * @param layoutHeight values of 0 or less use WRAP_CONTENT
     */
    public CenterDialog(Context context, int layoutwidth, int layoutHeight, int resLayout)
    {
        super(context, style.MyDialogStyle);
        setContentView(resLayout);
        Window window = getWindow();
        window.setWindowAnimations(style.dialogWindowAnim);  //设置窗口弹出动画

        WindowManager.LayoutParams wl = window.getAttributes();
        if(layoutwidth>0){
            wl.width =layoutwidth;
        }else{
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if(layoutHeight>0){
            wl.height =layoutHeight;
        }else{
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // Set before setAttributes so that a single call applies the width, height and centring
        // together.
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }
}
