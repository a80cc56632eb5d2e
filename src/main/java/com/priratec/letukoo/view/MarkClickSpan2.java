/*
 * Clickable text span for a mark. It is drawn in the text-content color with no underline. When
 * tapped, it clears the TextView tap highlight and opens MarkDescActivity, passing the mark's tag
 * id as the "markId" extra.
 */
package com.priratec.letukoo.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.found.MarkDescActivity;
import com.priratec.letukoo.bean.MarkBean;

public class MarkClickSpan2 extends ClickableSpan {
    private MarkBean mark;
    private Activity activity;


    public MarkClickSpan2(Activity activity, MarkBean mark) {
        this.mark = mark;
        this.activity = activity;

    }

    @Override
    public void onClick(View widget) {
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(BaseApplication.getAppContext().getResources().getColor(android.R.color.transparent));
        }
        // The intent is built with the application context but started through the stored
        // activity, so the new screen opens in that activity's task; mark must be non-null by the
        // time of the tap.
        Intent intent = new Intent(BaseApplication.getAppContext(), MarkDescActivity.class);
        intent.putExtra("markId", mark.getTagId());
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_content_color));
        ds.setUnderlineText(false);
    }
}
