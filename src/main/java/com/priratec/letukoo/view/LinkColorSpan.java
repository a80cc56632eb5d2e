/*
 * Clickable text span that draws its link in a given color with no underline. When tapped inside a
 * TextView, it sets a transparent highlight color so the tap shows no highlight, and it does
 * nothing else.
 */
package com.priratec.letukoo.view;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priratec.letukoo.BaseApplication;

public class LinkColorSpan extends ClickableSpan {
    private int color;


    public LinkColorSpan(Activity activity, long topicId, int color) {
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(BaseApplication.getAppContext().getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The color field is a color resource id, not an ARGB value; it is resolved against the
        // application context on each redraw.
        ds.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), color));
        ds.setUnderlineText(false);
    }
}
