/*
 * Half-screen drop-down listing photo album folders. The adapter is bound to the folders list,
 * which setFolders refills in place. Tapping a row reports the row index and its folder to the
 * listener and closes the popup. The popup is meant to be shown below an anchor view through show.
 */
package com.priratec.letukoo.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.adapter.FolderAdapter;
import com.priratec.letukoo.bean.FolderBean;
import com.selvenor.interfaces.DataChangeListener;

import java.util.ArrayList;

/** 相册文件夹下拉列表，选中回调(position, folder) */
public class FolderPopupWindow extends PopupWindow {
    private final ArrayList<FolderBean> folders = new ArrayList<>();
    /**
     * The adapter is created over the same list instance that setFolders clears and refills, so
     * the adapter never needs replacing.
     */
    private final FolderAdapter adapter = new FolderAdapter(folders);
    private DataChangeListener listener;

    public FolderPopupWindow(Activity activity) {
        super(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.setDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChange(Object position) {
                if (listener != null) {
                    // The row index is passed back together with the folder at that index in
                    // folders.
                    listener.onDataChange(position, folders.get((int) position));
                }
                // The popup closes after any pick, even when no listener is set.
                dismiss();
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is half the screen in pixels; on a 1920-pixel-high screen the list is 960
        // pixels tall and scrolls inside that.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Outside touch together with focus lets a tap outside the popup, or the back key, close
        // it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
    }

    public void setFolders(ArrayList<FolderBean> list) {
        folders.clear();
        if (list != null) {
            folders.addAll(list);
        }
        // Notifies even when the list passed is null, so the popup then shows as empty.
        adapter.notifyDataSetChanged();
    }

    /** 显示在anchor（相册标题）下方 */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
