/*
 * Clickable span for a club name inside a feed's text. A tap reports the feed's list position, the
 * feed and action code 10 to the listener. The span is drawn in the content text colour with no
 * underline.
 */
package com.priratec.letukoo.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.RecommendBean;
import com.selvenor.interfaces.DataChangeListener;

/** 动态中的圈子名，点击回调操作10（打开圈子） */
public class ClubClickSpan extends ClickableSpan {
    private final int position;
    private final DataChangeListener listener;
    private final RecommendBean feed;

    public ClubClickSpan(int position, DataChangeListener listener, RecommendBean feed) {
        this.position = position;
        this.listener = listener;
        this.feed = feed;
    }

    @Override
    public void onClick(View widget) {
        // A transparent highlight colour hides the selection flash the TextView would otherwise
        // paint over the tapped span.
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(ContextCompat.getColor(BaseApplication.getAppContext(), android.R.color.transparent));
        }
        if (listener != null) {
            // Code 10 tells a shared listener that this callback means "open the club", as opposed
            // to its other codes.
            listener.onDataChange(position, feed, 10);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call sets the default link styling first, then the colour and underline are
        // overridden after it.
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_content_color));
        ds.setUnderlineText(false);
    }
}
