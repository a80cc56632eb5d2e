/*
 * Shows the tag name of the MarkBean in datas[0], with a background that reflects whether the tag
 * is selected.
 */
package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.MarkBean;

public class PublishMarkShowHolder extends BaseRecyclerViewHolder {
    private TextView tagNameView;
    public PublishMarkShowHolder(View itemView) {
        super(itemView);
        tagNameView=getView(R.id.publish_mark_show_item_time);
    }

    @Override
    public void bind(int position, Object... datas) {
        MarkBean mark= (MarkBean) datas[0];
        tagNameView.setText(mark.getTagName());
        // Both branches set a background, because a reused holder would otherwise keep the state
        // of the tag it showed before.
        if(mark.isSelected())
            tagNameView.setBackgroundResource(R.drawable.shape_whitebg_redstroke_radius15);
        else
            tagNameView.setBackgroundResource(R.drawable.shape_littergrey_greystroke_radius15);
    }
}
