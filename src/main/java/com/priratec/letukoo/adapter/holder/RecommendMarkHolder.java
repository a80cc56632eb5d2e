/*
 * Shows one tag as plain inline text by reusing the selected-mark item layout. The constructor
 * removes that layout's background and icon and sets a dark colour with right padding. bind then
 * writes the tag name through the has_marks format.
 */
package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.MarkBean;

public class RecommendMarkHolder extends BaseRecyclerViewHolder {

    private TextView tagText;

    public RecommendMarkHolder(View itemView) {
        super(itemView);
        tagText = getView(R.id.publish_mark_selected_item_time);

        LinearLayout root = getView(R.id.publish_mark_selected_item_root);
        // Resource 0 removes the background, so the row shows no selected-item styling.
        root.setBackgroundResource(0);
        tagText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tagText.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_dark_color));

        // Only right padding is kept, which spaces the tags apart when they sit side by side.
        tagText.setPadding(0, 0, BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.dp_15), 0);

    }

    @Override
    public void bind(int position, Object... params) {
        MarkBean markBean = (MarkBean) params[0];
        tagText.setText(String.format(BaseApplication.getAppContext().getString(R.string.has_marks), markBean.getTagName()));
    }
}
