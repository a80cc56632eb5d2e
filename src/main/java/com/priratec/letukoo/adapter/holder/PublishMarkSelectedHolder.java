/*
 * Shows the tag name of the MarkBean in datas[0] in a single text view; the position and any
 * further data are ignored.
 */
package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.MarkBean;

public class PublishMarkSelectedHolder extends BaseRecyclerViewHolder {
    private TextView tagNameView;
    public PublishMarkSelectedHolder(View itemView) {
        super(itemView);
        tagNameView=getView(R.id.publish_mark_selected_item_time);
    }

    @Override
    public void bind(int position, Object... datas) {
        MarkBean mark= (MarkBean) datas[0];
        tagNameView.setText(mark.getTagName());
    }
}
