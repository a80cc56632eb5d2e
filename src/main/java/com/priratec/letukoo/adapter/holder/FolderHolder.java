/*
 * Shows a folder's name in a list row, taking the FolderBean from data[0] on each bind.
 */
package com.priratec.letukoo.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.bean.FolderBean;

/**
 * 文件夹名称
 */
public class FolderHolder extends BaseRecyclerViewHolder {

    private TextView titleView;
    private FolderBean folder;

    public FolderHolder(View view) {
        super(view);
        titleView = getView(R.id.folder_item_title);
    }

    @Override
    public void bind(int position, Object... data) {
        // The cast throws ClassCastException if data[0] is not a FolderBean.
        folder = (FolderBean) data[0];

        titleView.setText(folder.name);
    }
}
