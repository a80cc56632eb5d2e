/*
 * Footer row for a paged list that always shows the same pull-up-to-load-more text; the position
 * and data passed to bind are ignored.
 */
package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.priratec.letukoo.R;

/**
 * 加载数据
 */
public class FootViewHolder extends BaseRecyclerViewHolder {

    private TextView footerTextView;

    public FootViewHolder(View view) {
        super(view);
        footerTextView = getView(R.id.footer_view_text);
    }

    @Override
    public void bind(int position, Object... data) {
        footerTextView.setText("上拉加载更多数据");
    }
}
