/*
 * Shows one system notice row: a fixed type label, then the content and creation time of the
 * NoticeBean in datas[0]. The position is not used.
 */
package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.NoticeBean;

public class MessageNoticeHolder extends BaseRecyclerViewHolder {
    private TextView typeView,contentView,timeView;
    private NoticeBean notice;
    public MessageNoticeHolder(View itemView) {
        super(itemView);
        typeView=getView(R.id.notice_item_type);
        contentView=getView(R.id.notice_item_content);
        timeView=getView(R.id.notice_item_time);
    }

    @Override
    public void bind(int position, Object... datas) {
        notice= (NoticeBean) datas[0];
        typeView.setText("系统通知");
        contentView.setText(notice.getContent());
        timeView.setText(notice.getCreateTime());
    }
}
