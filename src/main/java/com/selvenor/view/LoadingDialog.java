/*
 * A loading dialog that cannot be closed by touching outside it. It loops the frame animation set
 * as the background of loading_dialog_anim, and because it is built in onCreate, the animation
 * starts on the first show.
 */
package com.selvenor.view;

import com.priratec.letukoo.R.id;
import com.priratec.letukoo.R.layout;
import com.priratec.letukoo.R.style;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class LoadingDialog extends Dialog
{

    public LoadingDialog(Context context)
    {
        super(context, style.LoadingDialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(layout.loading_dialog);
        // This cast requires the layout's view to be a RelativeLayout with an AnimationDrawable
        // background.
        AnimationDrawable frameAnim = (AnimationDrawable) ((RelativeLayout) findViewById(id.loading_dialog_anim)).getBackground();
        frameAnim.setOneShot(false);
        frameAnim.start();
        setCanceledOnTouchOutside(false); // 点击其它地方加载框不会消失
    }
}
