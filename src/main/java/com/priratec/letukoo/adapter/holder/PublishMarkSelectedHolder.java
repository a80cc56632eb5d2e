package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.MarkBean;

public class PublishMarkSelectedHolder extends BaseRecyclerViewHolder {
    private TextView timeView;
    public PublishMarkSelectedHolder(View itemView) {
        super(itemView);
        timeView=getView(R.id.publish_mark_selected_item_time);
    }

    @Override
    public void bind(int position, Object... datas) {
        MarkBean mark= (MarkBean) datas[0];
        timeView.setText(mark.getTagName());
    }
}
