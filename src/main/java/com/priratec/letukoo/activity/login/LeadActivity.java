/*
 * Lets a new user pick up to three interest categories from eight checkboxes and submit their ids
 * to setInterestTags, or skip the step. selectedCount is changed only in onCheckedChanged, which
 * also undoes any check that would push it past three. The image clicks in btnClick toggle the
 * matching box and refuse new checks once three are chosen. The submit button's look and label
 * follow the count, submission is sent only while the count is above zero, and the page closes on
 * a successful response.
 */
package com.priratec.letukoo.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.HashMap;

/**
 * 介绍：新用户-引导界面
 */
public class LeadActivity extends AbsBaseActivity
        implements CompoundButton.OnCheckedChangeListener {

    private CheckBox portraitCheck;
    private CheckBox scenicCheck;
    private CheckBox foodCheck;
    private CheckBox visualCheck;
    private CheckBox petCheck;
    private CheckBox cosplayCheck;
    private CheckBox humanCheck;
    private CheckBox itemCheck;

    private TextView submitButton;

    /**
     * Number of checked interest boxes, capped at 3 by onCheckedChanged.
     */
    private int selectedCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lead;
    }

    @Override
    protected void initData(Bundle arguments) {

    }

    /**
     * 提交tag
     */
    private void submitTags() {
        // Each checked box appends its fixed id and a comma, in box order; for example, portrait
        // and pet checked give "1,5,", and the substring below drops the trailing comma to send
        // "1,5".
        StringBuffer buffer = new StringBuffer();
        if (portraitCheck.isChecked()) {
            buffer.append("1");
            buffer.append(",");
        }
        if (scenicCheck.isChecked()) {
            buffer.append("2");
            buffer.append(",");
        }
        if (foodCheck.isChecked()) {
            buffer.append("3");
            buffer.append(",");
        }
        if (visualCheck.isChecked()) {
            buffer.append("4");
            buffer.append(",");
        }
        if (petCheck.isChecked()) {
            buffer.append("5");
            buffer.append(",");
        }
        if (cosplayCheck.isChecked()) {
            buffer.append("6");
            buffer.append(",");
        }
        if (humanCheck.isChecked()) {
            buffer.append("7");
            buffer.append(",");
        }
        if (itemCheck.isChecked()) {
            buffer.append("8");
            buffer.append(",");
        }
        // The callback hides this spinner whatever the result.
        showLoading(true);
        HashMap<String, Object> params = new HashMap<>();
        // Relies on at least one box being checked; btnClick calls this only while selectedCount
        // is above zero.
        params.put("tagIdList", buffer.substring(0, (buffer.length() - 1)));
        LetukooApi.setInterestTags(params, apiCallback);
    }

    private void updateSubmitButton() {
        // With nothing selected the button is greyed and shows the plain label; otherwise it turns
        // red and the tips string is formatted with the count, such as 2.
        if (selectedCount <= 0) {
            submitButton.setBackgroundResource(R.drawable.shape_greybg_radius20);
            submitButton.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_litter_color));
            submitButton.setText(getResources().getString(R.string.login_lead_submit));
        } else {
            submitButton.setBackgroundResource(R.drawable.shape_redbg_radius20);
            submitButton.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white));
            submitButton.setText(String.format(getResources().getString(R.string.login_lead_submit_tips), selectedCount));
        }
    }

    @Override
    public void btnClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.lead_renwu_img:
                // Below three selections the box toggles; at three, a click can only uncheck a box
                // that is already checked, so a fourth choice is refused here before
                // onCheckedChanged sees it. The other seven cases follow the same pattern.
                if (selectedCount < 3) {
                    portraitCheck.setChecked(!portraitCheck.isChecked());
                } else {
                    if (portraitCheck.isChecked()) portraitCheck.setChecked(false);
                }
                break;

            case R.id.lead_fengguang_img:
                if (selectedCount < 3) {
                    scenicCheck.setChecked(!scenicCheck.isChecked());
                } else {
                    if (scenicCheck.isChecked()) scenicCheck.setChecked(false);
                }
                break;

            case R.id.lead_meishi_img:
                if (selectedCount < 3) {
                    foodCheck.setChecked(!foodCheck.isChecked());
                } else {
                    if (foodCheck.isChecked()) foodCheck.setChecked(false);
                }
                break;

            case R.id.lead_shijue_img:
                if (selectedCount < 3) {
                    visualCheck.setChecked(!visualCheck.isChecked());
                } else {
                    if (visualCheck.isChecked()) visualCheck.setChecked(false);
                }
                break;

            case R.id.lead_chongwu_img:
                if (selectedCount < 3) {
                    petCheck.setChecked(!petCheck.isChecked());
                } else {
                    if (petCheck.isChecked()) petCheck.setChecked(false);
                }
                break;

            case R.id.lead_cos_img:
                if (selectedCount < 3) {
                    cosplayCheck.setChecked(!cosplayCheck.isChecked());
                } else {
                    if (cosplayCheck.isChecked()) cosplayCheck.setChecked(false);
                }
                break;

            case R.id.lead_renwen_img:
                if (selectedCount < 3) {
                    humanCheck.setChecked(!humanCheck.isChecked());
                } else {
                    if (humanCheck.isChecked()) humanCheck.setChecked(false);
                }
                break;

            case R.id.lead_jinwu_img:
                if (selectedCount < 3) {
                    itemCheck.setChecked(!itemCheck.isChecked());
                } else {
                    if (itemCheck.isChecked()) itemCheck.setChecked(false);
                }
                break;

            case R.id.lead_jump:
                // Skipping closes the page without submitting anything.
                closePage();
                break;

            case R.id.lead_commit:
                // Ignored when nothing is selected, matching the greyed button.
                if (selectedCount > 0) {
                    submitTags();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void initView() {
        setTitleLayoutVisibility(View.GONE);
        setRootBackground(R.color.comment_input_bg);
        portraitCheck = findViewById(R.id.lead_renwu);
        scenicCheck = findViewById(R.id.lead_fengguang);
        foodCheck = findViewById(R.id.lead_meishi);
        visualCheck = findViewById(R.id.lead_shijue);
        petCheck = findViewById(R.id.lead_chongwu);
        cosplayCheck = findViewById(R.id.lead_cos);
        humanCheck = findViewById(R.id.lead_renwen);
        itemCheck = findViewById(R.id.lead_jinwu);
        submitButton = findViewById(R.id.lead_commit);

        // All eight boxes share this activity as their listener, so one counter covers them all.
        portraitCheck.setOnCheckedChangeListener(this);
        scenicCheck.setOnCheckedChangeListener(this);
        foodCheck.setOnCheckedChangeListener(this);
        visualCheck.setOnCheckedChangeListener(this);
        petCheck.setOnCheckedChangeListener(this);
        cosplayCheck.setOnCheckedChangeListener(this);
        humanCheck.setOnCheckedChangeListener(this);
        itemCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
        // setChecked calls from btnClick land here whenever they change a box's state, so the
        // count moves in step with the boxes.
        if (check) {
            selectedCount += 1;
        } else {
            selectedCount -= 1;
        }
        // 最多选择3个，超出则取消本次选中
        if (selectedCount > 3) {
            // Undoes the increment for a fourth check, for example 3 → 4 → 3, before that box is
            // unchecked.
            selectedCount -= 1;
            // 取消选中时不再触发本监听，否则会再减一次
            compoundButton.setOnCheckedChangeListener(null);
            compoundButton.setChecked(false);
            compoundButton.setOnCheckedChangeListener(this);
        }
        // Runs after every change, including an undone one, so the button reflects the final
        // count.
        updateSubmitButton();
    }

    @Override
    protected boolean showTopLine() {
        // Returning false turns off the base screen's top line for this page.
        return false;
    }

    ResultCallback apiCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object content) {
            showLoading(false);
            if (success) {
                // Closes only when the setInterestTags response carries content; a success with
                // null content leaves the page open.
                if (content != null && url.contains("/api/user/setInterestTags")) {
                    closePage();
                }
            } else {
                // On failure content is shown as the error text.
                MiscUtils.showToast(content.toString());
            }
        }
    };
}
