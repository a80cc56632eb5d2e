/*
 * Bottom sheet dialog that lists clubs and reports the one the user taps. The club list is either
 * supplied by the caller through setClubs or, if still empty when the dialog is created, fetched
 * from the server. The adapter reads the same list object that setClubs refills, so a refill
 * followed by a notify updates the visible rows. Picking a club calls the listener with the club
 * and code 3, then closes the dialog.
 */
package com.priratec.letukoo.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.PublishClubSelectedAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ClubBean;
import com.selvenor.interfaces.DataChangeListener;

import java.util.ArrayList;
import java.util.Collection;

/** 发布时选择圈子的弹框，选中回调(club, 3, null) */
public class ClubSelectDialog extends Dialog {
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and never
     * reassigned.
     */
    private final ArrayList<ClubBean> clubs = new ArrayList<>();
    private PublishClubSelectedAdapter adapter;
    private DataChangeListener listener;

    public ClubSelectDialog(Activity activity) {
        super(activity, R.style.dialog_bottom_style);
    }

    public void setDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
    }

    /** 调用方已取到的圈子，没有时弹框自己请求 */
    public void setClubs(ArrayList<ClubBean> list) {
        clubs.clear();
        if (list != null) {
            clubs.addAll(list);
        }
        // The adapter is null until onCreate runs, so clubs set before show are only stored and
        // get displayed when the adapter is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_club_select);
        RecyclerView recyclerView = findViewById(R.id.club_select_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built over the already filled list, so clubs passed in before the first show appear
        // without a notify.
        adapter = new PublishClubSelectedAdapter(clubs);
        adapter.setDataChangeListener(new DataChangeListener() {
            @Override
            public void onDataChange(Object position) {
                if (listener != null) {
                    // The adapter reports a row index into clubs. The club at that index is sent
                    // with code 3 and a null third argument.
                    listener.onDataChange(clubs.get((int) position), 3, null);
                }
                // The dialog closes on any pick, including when no listener is set.
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.club_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The request runs only when nothing was supplied. Calling setClubs with a non-empty list
        // before show skips the network call.
        if (clubs.isEmpty()) {
            LetukooApi.fetchAllGroups(1, new ResultCallback() {
                @Override
                public void onResult(boolean ok, String url, Object info) {
                    if (ok && info != null) {
                        // The result is copied into a new list and handed to setClubs, which
                        // refills the shared list and notifies the adapter.
                        setClubs(new ArrayList<>((Collection<ClubBean>) info));
                    }
                }
            });
        }
    }
}
