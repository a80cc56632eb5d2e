package com.priratec.letukoo.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.util.ScreenUtils;
import com.selvenor.interfaces.DataChangeListener;
import com.selvenor.interfaces.ViewClickListener;
import com.selvenor.view.CenterDialog;
import com.selvenor.view.ItemDecorationGridview;
import com.selvenor.view.ItemDecorationLinearlayout;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.adapter.PublishMarkSelectedAdapter;
import com.priratec.letukoo.adapter.PublishMarkShowAdapter;
import com.priratec.letukoo.adapter.PublishResAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.bean.MarkBean;
import com.priratec.letukoo.bean.PublishResBean;
import com.priratec.letukoo.bean.response.MarkResponse;
import com.priratec.letukoo.services.UploadService;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.ClubSelectDialog;
import com.priratec.letukoo.view.MarkSelectDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public class PublishActivity extends AbsBaseActivity {

    private EditText contentEdit;
    private RecyclerView resRecycler;
    private Switch moneySwitch;
    private TextView markTips;
    private RecyclerView selectedMarkRecycler;
    private RecyclerView showMarkRecycler;

    private PublishResAdapter resAdapter;
    private PublishMarkSelectedAdapter selectedMarkAdapter;
    private PublishMarkShowAdapter showMarkAdapter;

    private ArrayList<PublishResBean> resList;
    private ArrayList<MarkBean> selectedMarks;
    private ArrayList<MarkBean> recommendMarks;
    private ArrayList<MarkBean> commonMarks;
    private ArrayList<MarkBean> recommendMarkList;
    private TextView toClubView;
    private TextView clubNameView;

    private GridLayoutManager photoLayoutManager;
    private ItemDecorationGridview gridDecoration;
    private LinearLayoutManager linearLayoutManager;
    private ItemDecorationLinearlayout lineDecoration;

    private LinearLayout clubSelectLayout;

    private MarkSelectDialog markSelectDialog;
    private ClubSelectDialog clubSelectDialog;
    private ArrayList<ClubBean> clubs;
    private long clubId;

    private CenterDialog exitDialog;
    private TextView dialogTitle;
    private TextView dialogContent;
    private TextView dialogCancel;
    private TextView dialogOk;

    private PublishCallback callback;

    private void updateMarkTips() {
        if (selectedMarks.size() > 0) {
            markTips.setVisibility(View.GONE);
            selectedMarkRecycler.setVisibility(View.VISIBLE);
        } else {
            markTips.setVisibility(View.VISIBLE);
            selectedMarkRecycler.setVisibility(View.GONE);
        }
    }

    private void showClubDialog() {
        if (clubSelectDialog == null) {
            clubSelectDialog = new ClubSelectDialog(this);
            clubSelectDialog.setDataChangeListener(callback);
            clubSelectDialog.setClubs(clubs);
        }
        clubSelectDialog.show();
    }

    private void showMarkDialog() {
        if (markSelectDialog == null) {
            markSelectDialog = new MarkSelectDialog(this);
            markSelectDialog.setDataChangeListener(callback);
            markSelectDialog.setMarks(commonMarks, recommendMarkList);
        }
        markSelectDialog.setSelectedMarks(selectedMarks);

        markSelectDialog.show();
    }

    @Override
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.publish_mark_more:
                showMarkDialog();
                break;
            case R.id.publish_to_club:
                showClubDialog();
                break;
            case R.id.publish_club_delete:
                setClubSelected(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    protected void initView() {
        contentEdit = findViewById(R.id.publish_content);
        resRecycler = findViewById(R.id.publish_recyclerview);
        moneySwitch = findViewById(R.id.publish_money_off);
        markTips = findViewById(R.id.publish_mark_tips);
        selectedMarkRecycler = findViewById(R.id.publish_mark_selected);
        showMarkRecycler = findViewById(R.id.publish_mark_show);
        toClubView = findViewById(R.id.publish_to_club);
        clubNameView = findViewById(R.id.publish_club_select_name);
        clubSelectLayout = findViewById(R.id.publish_club_select_layout);

        gridDecoration = new ItemDecorationGridview(ContextCompat.getDrawable(BaseApplication.getAppContext(),
                R.drawable.shape_transparent_gridview_size8));
        resRecycler.addItemDecoration(gridDecoration);
        photoLayoutManager = new GridLayoutManager(BaseApplication.getAppContext(), 3);
        resRecycler.setLayoutManager(photoLayoutManager);

        lineDecoration = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext(),
                R.drawable.shape_transparent_line_vsize10), 1);
        selectedMarkRecycler.addItemDecoration(lineDecoration);
        linearLayoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false);
        selectedMarkRecycler.setLayoutManager(linearLayoutManager);

        lineDecoration = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext(),
                R.drawable.shape_transparent_line_vsize10), 1);
        showMarkRecycler.addItemDecoration(lineDecoration);
        linearLayoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false);
        showMarkRecycler.setLayoutManager(linearLayoutManager);

        moneySwitch.setChecked(true);

        TextView rightView = getRightText();
        rightView.setVisibility(View.VISIBLE);
        rightView.setClickable(true);
        rightView.setText(getResources().getString(R.string.publish));
        rightView.setGravity(Gravity.CENTER);
        rightView.setHeight(getResources().getDimensionPixelOffset(R.dimen.dp_24));
        rightView.setWidth(getResources().getDimensionPixelOffset(R.dimen.dp_55));
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_12));
        rightView.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white));
        rightView.setBackgroundResource(R.drawable.shape_redbg_radius15);
        rightView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (resList.size() > 1) {
                    // 移除“添加”按钮对应数据
                    resList.remove(resList.size() - 1);
                    AppConstants.publishPending = true;
                    Intent intent = new Intent(BaseApplication.getAppContext(), UploadService.class);
                    intent.putParcelableArrayListExtra("paths", resList);
                    intent.putExtra("club_id", clubId);
                    intent.putExtra("content", contentEdit.getText().toString().trim());
                    intent.putExtra("needFee", moneySwitch.isChecked());

                    ArrayList<String> marks = new ArrayList<>();
                    for (MarkBean mark : selectedMarks) {
                        marks.add(String.valueOf(mark.getTagName()));
                    }
                    intent.putStringArrayListExtra("marks", marks);

                    if (!TextUtils.isEmpty(resList.get(0).getVideoFirstFrame()) || !TextUtils.isEmpty(resList.get(0).getDuration())) {
                        intent.putExtra("resType", "VIDEO");
                    } else {
                        intent.putExtra("resType", "IMAGE");
                    }

                    stopService(intent);
                    startService(intent);

                    // 发送上传开始广播
                    Intent uploadIntent = new Intent(AppConstants.ACTION_UPLOAD_START);
                    uploadIntent.putExtra("total", resList.size());
                    uploadIntent.putExtra("upload", 0);
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(uploadIntent);

                    // 关闭界面
                    closePage();
                } else {
                    MiscUtils.showToast("请选择资源文件");
                }
            }
        });
    }

    public void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new CenterDialog(this, ScreenUtils.getScreenWidth(BaseApplication.getAppContext()),
                    0, R.layout.dialog_info);
            dialogTitle = exitDialog.findViewById(R.id.dialog_info_title);
            dialogContent = exitDialog.findViewById(R.id.dialog_info_content);
            dialogCancel = exitDialog.findViewById(R.id.dialog_info_cancel);
            dialogOk = exitDialog.findViewById(R.id.dialog_info_ok);

            dialogTitle.setText("提示");
            dialogContent.setText("确认放弃本次编辑！");

            dialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });

            dialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    closePage();
                }
            });
        }

        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            resList.clear();
            resList.addAll(intent.getExtras().getParcelableArrayList("list"));
            resList.add(new PublishResBean());
            resAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBackClick() {
        showExitDialog();
    }

    private void removeMark(int pos) {
        if (selectedMarks.size() > pos) {
            MarkBean markBean = selectedMarks.get(pos);
            selectedMarks.remove(pos);
            selectedMarkAdapter.notifyItemRemoved(pos);
            selectedMarkAdapter.notifyItemRangeChanged(pos, selectedMarks.size());

            for (MarkBean mark : recommendMarks) {
                if (mark.getTagName().equals(markBean.getTagName())) {
                    mark.setSelected(false);
                }
            }

            showMarkAdapter.notifyDataSetChanged();

        }
    }

    private void setClubSelected(boolean selected) {
        if (selected) {
            toClubView.setVisibility(View.GONE);
            clubSelectLayout.setVisibility(View.VISIBLE);
        } else {
            clubId = 0L;
            toClubView.setVisibility(View.VISIBLE);
            clubSelectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent().getExtras() == null) {
            return;
        }
        resList = getIntent().getExtras().getParcelableArrayList("list");
        if (resList == null) {
            resList = new ArrayList<>();
        }
        resList.add(new PublishResBean());

        resAdapter = new PublishResAdapter(resList);
        callback = new PublishCallback(this);
        resAdapter.setDataChangeListener(callback);

        resRecycler.setAdapter(resAdapter);
        selectedMarks = new ArrayList<>();
        selectedMarkAdapter = new PublishMarkSelectedAdapter(selectedMarks);
        selectedMarkAdapter.setDataChangeListener(callback);
        selectedMarkRecycler.setAdapter(selectedMarkAdapter);

        recommendMarks = new ArrayList<>();
        showMarkAdapter = new PublishMarkShowAdapter(recommendMarks);
        showMarkAdapter.setDataChangeListener(callback);
        showMarkRecycler.setAdapter(showMarkAdapter);

        showLoading(true);
        if (TextUtils.isEmpty(AppConstants.imgToken) || TextUtils.isEmpty(AppConstants.videoToken)) {
            // 获取上传token
            LetukooApi.fetchUploadToken(requestCallback);
        }
        // 获取所有群
        LetukooApi.fetchAllGroups(1, requestCallback);
        // 获取常用及推荐标签
        LetukooApi.fetchCommonAndRecommendTags(requestCallback);
    }

    public void setSelectedMarks(ArrayList<MarkBean> marks) {
        selectedMarks.clear();
        selectedMarks.addAll(marks);
        selectedMarkAdapter.notifyDataSetChanged();
        updateMarkTips();
        for (MarkBean bean : recommendMarks) {
            bean.setSelected(false);

            for (MarkBean mark : marks) {
                if (mark.getTagName().equals(bean.getTagName())) {
                    bean.setSelected(true);
                }
            }
        }

        showMarkAdapter.notifyDataSetChanged();
    }

    public void toggleMark(int pos, MarkBean mark) {
        // 点击标签
        if (mark.isSelected()) {
            // 原为选中状态，点击取消标签
            int firstSelected = -1;
            for(int i = 0; i < selectedMarks.size(); i++) {
                if (selectedMarks.get(i).getTagId() == mark.getTagId()) {
                    firstSelected = i;
                    break;
                }
            }

            if (firstSelected != -1) {
                selectedMarks.remove(firstSelected);
                selectedMarkAdapter.notifyItemRemoved(firstSelected);
            }

            recommendMarks.get(pos).setSelected(false);
        } else {
            // 原为未选中状态，点击后选中
            int firstSelected = -1;
            for(int i = 0; i < selectedMarks.size(); i++) {
                if (selectedMarks.get(i).getTagId() == mark.getTagId()) {
                    firstSelected = i;
                    break;
                }
            }

            if (firstSelected == -1) {
                selectedMarks.add(mark);
                selectedMarkAdapter.notifyDataSetChanged();
            }

            recommendMarks.get(pos).setSelected(true);
        }

        showMarkAdapter.notifyDataSetChanged();
        updateMarkTips();
    }

    private void selectClub(ClubBean club) {
        if (club != null) {
            setClubSelected(true);
            clubNameView.setText(club.getGroupName());
            clubId = club.getGroupId();
        }
    }

    public void onResItemAction(int pos, boolean delete) {
        if (delete) {
            // 删除
            resList.remove(pos);
            resAdapter.notifyDataSetChanged();
        } else {
            // 点击事件
            if (pos == resList.size() - 1) {
                // 最后一个元素表示添加资源，点击后进入选择资源页面
                Intent intent = new Intent(BaseApplication.getAppContext(), ResSelectActivity.class);
                // 数据传递前删除“添加”按钮对应数据
                resList.remove(resList.size() - 1);
                intent.putParcelableArrayListExtra("list", resList);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_enter, R.anim.activity_in_exit);
            }
        }
    }

    private static class PublishCallback extends DataChangeListener {

        private WeakReference<PublishActivity> activityRef;
        private PublishActivity activity;

        PublishCallback(PublishActivity activity) {
            activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
        }

        @Override
        public void onDataChange(Object pos) {
            activity.removeMark((int)pos);
        }

        /**
         * 资源列表改变
         */
        @Override
        public void onDataChange(Object pos, Object delete) {
            activity.onResItemAction((int) pos, (boolean) delete);
        }

        /**
         * 按类型分发：1 标签列表，2 单个标签点击，3 群组选择
         */
        @Override
        public void onDataChange(Object data, Object typeObj, Object mark) {
            int type = (int)typeObj;
            if (type == 1) {
                ArrayList<MarkBean> marks = (ArrayList<MarkBean>) data;
                if (marks != null && marks.size() > 0) {
                    activity.setSelectedMarks(marks);
                }
            } else if (type == 2) {
                activity.toggleMark((int) data, (MarkBean) mark);
            } else if (type == 3) {
                activity.selectClub((ClubBean) data);
            }
        }
    }

    ResultCallback requestCallback = new ResultCallback() {
        @Override
        public void onResult(boolean result, String url, Object data) {
            showLoading(false);
            if (result) {
                if (data == null) {
                    return;
                }

                if (url.contains("/api/user/feed/upload/token")) {
                    // 上传token在此无需处理
                } else if (url.contains("/api/feed/group/all")) {
                    clubs = new ArrayList<>();
                    clubs.addAll((Collection<ClubBean>) data);

                } else if (url.contains("/api/feed/tag/commonAndRecommendList")) {
                    MarkResponse response = (MarkResponse) data;
                    recommendMarks.clear();
                    if (response != null) {
                        recommendMarks.addAll(response.getRecommendList());
                        commonMarks = response.getCommonList();
                        recommendMarkList = response.getRecommendList();
                    }
                    showMarkAdapter.notifyDataSetChanged();
                }

            } else {
                MiscUtils.showToast(data.toString());
            }
        }
    };
}
