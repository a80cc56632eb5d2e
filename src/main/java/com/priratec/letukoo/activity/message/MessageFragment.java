package com.priratec.letukoo.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.response.MsgUnReadSummaryResponse;
import com.priratec.letukoo.utlis.MiscUtils;

public class MessageFragment extends AbsBaseFragment{

    private TextView titleView;
    private TextView noticeNumView;
    private TextView fansNumView;
    private TextView commentNumView;
    private TextView loveNumView;

    private int currentType = 0;
    private int noticeType = 1;
    private int fansType = 2;
    private int commentType = 3;
    private int loveType = 4;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initData(Bundle bundle) {
        showLoading(true);
    }

    @Override
    public void initView(View rootView) {
        titleView = rootView.findViewById(R.id.message_title);
        noticeNumView = rootView.findViewById(R.id.message_notice_num);
        fansNumView = rootView.findViewById(R.id.message_fans_num);
        commentNumView = rootView.findViewById(R.id.message_comment_num);
        loveNumView = rootView.findViewById(R.id.message_love_num);

        noticeNumView.setVisibility(View.GONE);
        fansNumView.setVisibility(View.GONE);
        commentNumView.setVisibility(View.GONE);
        loveNumView.setVisibility(View.GONE);

        int statusHeight = MiscUtils.getStatusBarHeight(activity);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        params.height = statusHeight + getResources().getDimensionPixelOffset(R.dimen.dp_50);
        titleView.setLayoutParams(params);
        titleView.setPadding(0, statusHeight, 0, 0);

    }

    public void refresh() {
        showLoading(true);
        LetukooApi.fetchUnreadSummary(unReadSummaryCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        LetukooApi.fetchUnreadSummary(unReadSummaryCallback);
    }

    @Override
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.message_comment_layout:
                currentType = commentType;
                break;
            case R.id.message_fans_layout:
                currentType = fansType;
                break;
            case R.id.message_love_layout:
                currentType = loveType;
                break;
            case R.id.message_notice_layout:
                currentType = noticeType;
                break;
            default:
                currentType = 0;
                break;
        }

        if (currentType != 0) {
            Intent intent = new Intent(BaseApplication.getAppContext(), MessageListActivity.class);
            intent.putExtra("type", currentType);
            startActivity(intent);
        }
    }

    public void showUnReadSummary(MsgUnReadSummaryResponse.MsgSummary summary) {
        if (summary.getNotifiactionMsgCount() == 0) {
            noticeNumView.setVisibility(View.GONE);
        } else {
            noticeNumView.setVisibility(View.VISIBLE);
            noticeNumView.setText(String.valueOf(summary.getNotifiactionMsgCount()));
        }

        if (summary.getUnReadFansCount() == 0) {
            fansNumView.setVisibility(View.GONE);
        } else {
            fansNumView.setVisibility(View.VISIBLE);
            fansNumView.setText(String.valueOf(summary.getUnReadFansCount()));
        }

        if (summary.getUnReadBeCommentsCount() == 0) {
            commentNumView.setVisibility(View.GONE);
        } else {
            commentNumView.setVisibility(View.VISIBLE);
            commentNumView.setText(String.valueOf(summary.getUnReadBeCommentsCount()));
        }

        if (summary.getUnReadBeLikeFeedCount() == 0) {
            loveNumView.setVisibility(View.GONE);
        } else {
            loveNumView.setVisibility(View.VISIBLE);
            loveNumView.setText(String.valueOf(summary.getUnReadBeLikeFeedCount()));
        }

    }

    ResultCallback unReadSummaryCallback = new ResultCallback() {
        @Override
        public void onResult(boolean result, String url, Object data) {
            showLoading(false);
            if (result) {
                if (data != null) {
                    if (url.contains("/api/user/msg/unReadSummary")) {
                        MsgUnReadSummaryResponse.MsgSummary summary = (MsgUnReadSummaryResponse.MsgSummary) data;
                        showUnReadSummary(summary);
                    }
                }
            } else {
                MiscUtils.showToast(data.toString());
            }
        }
    };

}
