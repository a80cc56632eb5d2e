/*
 * Clickable span for a tag name in a feed's text. A tap hands the tag object to the listener, and
 * the span is drawn in the content colour with no underline.
 */
package com.priratec.letukoo.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.MarkBean;
import com.selvenor.interfaces.DataChangeListener;

/** 动态中的标签名，点击交给监听打开标签 */
public class MarkClickSpan extends ClickableSpan {
    private final DataChangeListener listener;
    private final MarkBean mark;

    public MarkClickSpan(DataChangeListener listener, MarkBean mark) {
        this.listener = listener;
        this.mark = mark;
    }

    @Override
    public void onClick(View widget) {
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(ContextCompat.getColor(BaseApplication.getAppContext(), android.R.color.transparent));
        }
        if (listener != null) {
            // Only the tag is passed, with no position or action code, unlike the club span.
            listener.onDataChange(mark);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The default link styling is applied first, then the colour and underline are overridden.
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_content_color));
        ds.setUnderlineText(false);
    }
}
