/*
 * Gives activities a shared page frame: a title bar with back button, title, optional right image
 * or text and a bottom line, placed above a container into which each subclass inflates its own
 * layout. onCreate wires the frame, then calls getLayoutId, initView and initData in that order.
 * This lets subclasses adjust the frame inside getLayoutId and reach their own views from initView
 * onward. The class also offers a lazily created loading dialog, click hooks and a fragment switch
 * by hide and show within one container.
 */
package com.priratec.letukoo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.selvenor.view.LoadingDialog;

/**
 * Activity基类：标题栏（返回、标题、右侧图片/文字、底线）+ 内容区（getLayoutId()），
 * 加载框，布局中android:onClick="btnClick"的点击入口，Fragment切换
 */
public abstract class AbsBaseActivity extends AppCompatActivity {
    protected Gson gson = new Gson();
    private View rootLayout;
    private RelativeLayout titleLayout;
    private ImageView backView;
    private TextView titleView;
    private ImageView rightImage;
    private TextView rightText;
    private View topLine;
    private LoadingDialog loadingDialog;
    /**
     * Transaction used by switchFragment; it is reset to null after every commit, so each switch
     * begins a fresh one.
     */
    private FragmentTransaction transaction;
    protected FragmentManager fragmentManager;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before the findViewById calls below and before the subclass
        // layout is inflated into base_content.
        setContentView(R.layout.activity_base);
        rootLayout = findViewById(R.id.base_root);
        titleLayout = findViewById(R.id.base_title_layout);
        backView = findViewById(R.id.base_back);
        titleView = findViewById(R.id.base_title);
        rightImage = findViewById(R.id.base_right_img);
        rightText = findViewById(R.id.base_right_text);
        topLine = findViewById(R.id.base_top_line);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        });
        FrameLayout content = findViewById(R.id.base_content);
        // attachToRoot true adds the subclass layout directly into base_content. getLayoutId runs
        // here, before initView, so side effects such as hiding the title bar happen first.
        LayoutInflater.from(this).inflate(getLayoutId(), content, true);
        topLine.setVisibility(showTopLine() ? View.VISIBLE : View.GONE);
        initView();
        initData(savedInstanceState);
    }

    /** 布局中android:onClick="btnClick"的点击入口 */
    public void btnClick(View v) {
    }

    /** 标题栏右侧文字的点击 */
    protected void handleClick(View v) {
    }

    protected void onBackClick() {
        closePage();
    }

    protected boolean showTopLine() {
        return true;
    }

    public void closePage() {
        finish();
    }

    public void setTitle2(String title) {
        titleView.setText(title);
    }

    public TextView getTitleText() {
        return titleView;
    }

    public void setTitleColor(int colorId) {
        titleView.setTextColor(ContextCompat.getColor(this, colorId));
    }

    public void setBackIcon(int resId) {
        backView.setImageResource(resId);
    }

    public void setTitleLayoutVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    public void setRootBackground(int resId) {
        rootLayout.setBackgroundResource(resId);
    }

    /**
     * These getters also make the view visible, so any caller that fetches the view shows it.
     */
    public ImageView getRightImage() {
        rightImage.setVisibility(View.VISIBLE);
        return rightImage;
    }

    public TextView getRightText() {
        rightText.setVisibility(View.VISIBLE);
        return rightText;
    }

    public void setRightText(String text) {
        getRightText().setText(text);
    }

    public void setRightVisible(boolean visible) {
        // Only the text view is toggled; the right image keeps its current visibility.
        rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            // Skipped while finishing, so no dialog window is shown over an activity that is going
            // away.
            if (!isFinishing()) {
                loadingDialog.show();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void beginFragmentTransaction() {
        transaction = getSupportFragmentManager().beginTransaction();
    }

    /** 在containerId中隐藏from、显示to，返回当前显示的Fragment */
    public BaseFragment switchFragment(int containerId, BaseFragment from, BaseFragment to) {
        // Nothing changes when to is null or already shown. The old fragment is returned, so
        // callers can always store the result.
        if (to == null || to == from) {
            return from;
        }
        if (transaction == null) {
            beginFragmentTransaction();
        }
        if (from != null) {
            transaction.hide(from);
        }
        // A fragment that is already added is only shown again and keeps its state; a new one is
        // added to containerId once and stays in the manager from then on.
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(containerId, to);
        }
        // commitAllowingStateLoss lets a switch run after onSaveInstanceState, for example from a
        // broadcast, without throwing. The cost is that the change may be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
        transaction = null;
        return to;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity's window goes away.
        showLoading(false);
        super.onDestroy();
    }
}
