/*
 * Multi-line text box with a live "count/limit" line under it. The EditText is capped at MAX_COUNT
 * characters. A text watcher updates the counter after each change, and the counter is also set
 * once at construction.
 */
package com.priratec.letukoo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 多行输入框，下方显示"字数/上限" */
public class LinesEditView extends LinearLayout {
    /**
     * The same constant sets both the length filter and the number shown after the slash, so they
     * stay in step.
     */
    private static final int MAX_COUNT = 100;
    private final EditText edit;
    private final TextView counter;

    public LinesEditView(Context context) {
        this(context, null);
    }

    public LinesEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        edit = new EditText(context);
        edit.setGravity(Gravity.TOP | Gravity.START);
        edit.setMinLines(5);
        // The length filter also cuts pasted text, so at most 100 characters are ever held.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        edit.setBackgroundColor(Color.TRANSPARENT);
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        counter = new TextView(context);
        counter.setGravity(Gravity.END);
        counter.setTextColor(Color.GRAY);
        addView(counter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is refreshed only after the change is applied, so the count it reads
                // is the new length.
                updateCounter();
            }
        });
        // Sets the first "0/100" text before the user types, since the watcher fires only on
        // changes.
        updateCounter();
    }

    private void updateCounter() {
        counter.setText(edit.length() + "/" + MAX_COUNT);
    }

    public String getContentText() {
        return edit.getText().toString();
    }

    public void setContentText(String text) {
        // setText also triggers the watcher, so the counter follows text set from code.
        edit.setText(text);
        // The cursor moves to the end so editing continues after the restored text.
        edit.setSelection(edit.length());
    }
}
