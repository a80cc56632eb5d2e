package com.selvenor.view;

import app.res.id;
import app.res.layout;
import app.res.style;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class LoadingDialog2 extends Dialog
{

    public LoadingDialog2(Context context)
    {
        super(context, com.selvenor.view.LoadingDialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(layout.loading_dialog);
        AnimationDrawable frameAnim = (AnimationDrawable) ((RelativeLayout) findViewById(id.loading_dialog_anim)).getBackground();
        frameAnim.setOneShot(false);
        frameAnim.start();
        setCanceledOnTouchOutside(false); // 点击其它地方加载框不会消失
    }
}
