/*
 * Shows a list of blocked users in a vertical RecyclerView and lets the user remove entries after
 * confirming. The list is built locally from four fixed entries and handed to
 * BlackPersonManagerAdapter, with the activity set as the adapter's unblock listener. initView has
 * to run before initData, because initData configures the RecyclerView that initView looks up.
 * Confirming the dialog removes the person from userList, the list given to the adapter, and then
 * refreshes the adapter.
 */
package com.priratec.letukoo.activity.me.blacklist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.BlackPersonManagerAdapter;
import com.priratec.letukoo.bean.OtherPersonInfoBean;

import java.util.ArrayList;

public class BlackListActivity extends AbsBaseActivity implements BlackPersonManagerAdapter.OnUnblockListener{

    RecyclerView recyclerView;
    BlackPersonManagerAdapter adapter;
    /**
     * Backing list for the adapter; onUnblock removes entries from this same instance, so it must
     * stay the one passed to the adapter in initData.
     */
    ArrayList<OtherPersonInfoBean> userList;

    /**
     * Builds four entries in code, each with a name, an empty avatar path and an empty profile;
     * nothing is loaded from storage or the network.
     */
    private ArrayList<OtherPersonInfoBean> buildBlackList(){
        ArrayList<OtherPersonInfoBean> userList = new ArrayList<>();
        OtherPersonInfoBean bean1 = new OtherPersonInfoBean();
        bean1.setUserName("李雷");
        bean1.setHeadShowPath("");
        bean1.setProfile("");
        userList.add(bean1);

        OtherPersonInfoBean bean2 = new OtherPersonInfoBean();
        bean2.setUserName("韩梅梅");
        bean2.setHeadShowPath("");
        bean2.setProfile("");
        userList.add(bean2);

        OtherPersonInfoBean bean3 = new OtherPersonInfoBean();
        bean3.setUserName("王大雷");
        bean3.setHeadShowPath("");
        bean3.setProfile("");
        userList.add(bean3);

        OtherPersonInfoBean bean4 = new OtherPersonInfoBean();
        bean4.setUserName("岳云鹏");
        bean4.setHeadShowPath("");
        bean4.setProfile("");
        userList.add(bean4);

        return userList;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        userList = buildBlackList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new BlackPersonManagerAdapter(this, userList);
        // The field assignment routes the adapter's unblock events to onUnblock below.
        adapter.unblockListener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return  R.layout.activity_black_list;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.blacklist));
        recyclerView = findViewById(R.id.lstBlack);

    }

    @Override
    public void onUnblock(final OtherPersonInfoBean person) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认");
        builder.setMessage("确认解除该用户吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // remove(Object) drops the first element equal to person by equals, and
                // notifyDataSetChanged then redraws the whole list rather than one row.
                userList.remove(person);
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
