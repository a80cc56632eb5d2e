/*
 * Bottom sheet for picking tags from two groups, common and recommended. Each group is shown as a
 * flow of chips rebuilt from the data whenever the selection or the lists change. Tags are matched
 * by tag id, so one tag listed in both groups toggles as one. The confirm button sends a copy of
 * the selection with code 1. If no lists were supplied before the dialog is created, it fetches
 * them itself.
 */
package com.priratec.letukoo.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.MarkBean;
import com.priratec.letukoo.bean.response.MarkResponse;
import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.view.FlowLayout;

import java.util.ArrayList;

/**
 * 从常用和推荐标签中选择标签的弹框，完成时回调(marks, 1, null)
 */
public class MarkSelectDialog extends Dialog implements View.OnClickListener {
    private ArrayList<MarkBean> commonMarks;
    private ArrayList<MarkBean> recommendMarks;
    /**
     * Holds the chosen tags in tap order, and setSelectedMarks can pre-fill it.
     */
    private final ArrayList<MarkBean> selected = new ArrayList<>();
    private DataChangeListener listener;
    private FlowLayout commonLayout;
    private FlowLayout recommendLayout;

    public MarkSelectDialog(Activity activity) {
        super(activity, R.style.dialog_bottom_style);
    }

    public void setDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
    }

    /** 调用方已取到的标签，没有时弹框自己请求 */
    public void setMarks(ArrayList<MarkBean> common, ArrayList<MarkBean> recommend) {
        commonMarks = common;
        recommendMarks = recommend;
        refresh();
    }

    public void setSelectedMarks(ArrayList<MarkBean> marks) {
        selected.clear();
        if (marks != null) {
            selected.addAll(marks);
        }
        refresh();
    }

    /**
     * Matches by tag id, not by object, so a tag from the server list matches an equal tag the
     * caller pre-selected.
     */
    private int indexOf(MarkBean mark) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getTagId() == mark.getTagId()) {
                return i;
            }
        }
        return -1;
    }

    private void refresh() {
        // The layouts exist only after onCreate, so calls before show just store data, and
        // onCreate redraws later.
        if (commonLayout == null) {
            return;
        }
        fill(commonLayout, commonMarks);
        fill(recommendLayout, recommendMarks);
    }

    private void fill(FlowLayout layout, ArrayList<MarkBean> marks) {
        // Chips are rebuilt from scratch on every refresh, so each chip's style always follows the
        // current selection.
        layout.removeAllViews();
        if (marks == null) {
            return;
        }
        for (final MarkBean mark : marks) {
            final TextView tag = new TextView(getContext());
            // The padding is 10 dp converted to pixels; at density 3 it is 30 px at the sides and
            // 10 px at top and bottom.
            int pad = (int) (10 * getContext().getResources().getDisplayMetrics().density);
            tag.setPadding(pad, pad / 3, pad, pad / 3);
            tag.setText(String.format(getContext().getString(R.string.has_marks), mark.getTagName()));
            style(tag, indexOf(mark) != -1);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap toggles the tag: it is added if absent or removed at its found
                    // index.
                    int index = indexOf(mark);
                    if (index == -1) {
                        selected.add(mark);
                    } else {
                        selected.remove(index);
                    }
                    // Both groups are redrawn, so a tag present in both groups changes style in
                    // both places.
                    refresh();
                }
            });
            layout.addView(tag);
        }
    }

    private void style(TextView tag, boolean on) {
        tag.setBackgroundResource(on ? R.drawable.shape_redbg_radius15 : R.drawable.shape_transparent_greystroke_radius15);
        tag.setTextColor(on ? Color.WHITE : Color.parseColor("#666666"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mark_select_ok && listener != null) {
            // A copy is sent so that later toggles in this dialog do not change the list the
            // listener received.
            listener.onDataChange(new ArrayList<>(selected), 1, null);
        }
        // Both the confirm and the cancel button close the dialog, but only confirm reports.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mark_select);
        commonLayout = findViewById(R.id.mark_select_common);
        recommendLayout = findViewById(R.id.mark_select_recommend);
        findViewById(R.id.mark_select_ok).setOnClickListener(this);
        findViewById(R.id.mark_select_cancel).setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Draws whatever lists and selection were set before the layouts existed.
        refresh();
        // The request is made only when neither list was supplied. One non-null list is enough to
        // skip it.
        if (commonMarks == null && recommendMarks == null) {
            LetukooApi.fetchCommonAndRecommendTags(new ResultCallback() {
                @Override
                public void onResult(boolean ok, String url, Object info) {
                    // The instanceof check also filters out a null or unexpected result, and
                    // setMarks redraws with the fetched lists.
                    if (ok && info instanceof MarkResponse) {
                        setMarks(((MarkResponse) info).getCommonList(), ((MarkResponse) info).getRecommendList());
                    }
                }
            });
        }
    }
}
