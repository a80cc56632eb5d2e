/*
 * Lists the clubs that a user follows in a vertical, paged list, and opens a club's detail screen
 * when one is tapped. startLoad requests the current page. responseCallback parses the JSON into a
 * ClubResponse, appends the groups, notifies the inserted range, and then sends message 11006 to
 * uiHandler, which shows or hides the empty image and clears the footer text. The scroll listener
 * pauses image requests while the list is settling. When scrolling stops at the last item, it
 * advances page and requests more. canLoad makes startLoad run once, until refresh resets it along
 * with page and the list.
 */
package com.priratec.letukoo.activity.me;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.interfaces.IDataChangeListener;
import com.selvenor.view.ItemDecorationLinearlayout;
import com.selvenor.view.NestRecyclerView;
import com.bumptech.glide.Glide;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.found.ClubDescActivity;
import com.priratec.letukoo.adapter.ClubListAdapter;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.bean.response.ClubResponse;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.ArrayList;

public class BottomClubFragment extends AbsBaseFragment implements IDataChangeListener {
    private NestRecyclerView recyclerView;
    private ImageView emptyView;
    private LinearLayoutManager layoutManager;
    private ItemDecorationLinearlayout divider;
    /**
     * The last visible adapter position, updated on every scroll and read when scrolling becomes
     * idle.
     */
    private int lastVisiblePosition = 0;
    /**
     * The footer text view found when paging starts. uiHandler clears it after each result.
     */
    private TextView footerText;
    private long userId;
    private boolean atTop;
    private ArrayList<ClubBean> clubs;
    private ClubListAdapter adapter;
    /**
     * Page number starting at 1. It is raised before each next-page request.
     */
    private int page = 1;
    /**
     * Gate for startLoad. Only refresh sets it back to true.
     */
    private boolean canLoad = true;
    private FrameLayout rootLayout;

    public static BottomClubFragment newInstance(long userId) {
        BottomClubFragment fragment = new BottomClubFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (recyclerView != null) {
            // The listener is removed and nulled only if the view was created.
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Loads the next page when the last visible item is the final adapter item, or
                    // when the recorded position is 0. For example, with 21 items and
                    // lastVisiblePosition 20, 20 + 1 == 21 and a request is made.
                    if ((lastVisiblePosition + 1 == adapter.getItemCount()) || lastVisiblePosition == 0) {
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        // getChildAt counts attached children, not adapter positions. With the
                        // first visible item at 15 and the last at 20, it returns child 5.
                        View lastView = BottomClubFragment.this.recyclerView.getChildAt(lastVisiblePosition - firstVisibleItem);
                        // If that row has no footer_view_text, no loading text is shown, but the
                        // next page is still requested.
                        footerText = lastView.findViewById(R.id.footer_view_text);
                        if (footerText != null) {
                            footerText.setText("加载中···");
                        }
                        // Paging from the scroll listener does not check canLoad. Each qualifying
                        // idle state requests the following page.
                        page++;
                        requestClubs();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        Glide.with(BaseApplication.getAppContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        // Image loads pause while the list flings. They resume on the next drag or
                        // idle state.
                        Glide.with(BaseApplication.getAppContext()).pauseRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            // -1 (no item fully visible) also counts as being at the top.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() <= 0) {
                atTop = true;
            } else {
                atTop = false;
            }
        }
    };

    @Override
    public void onDataChange(Object data, Object data2) {

    }

    @Override
    public void onDataChange(Object data, Object data2, Object data3) {

    }

    @Override
    public void onDataChange(Object data) {
        // data is an adapter position, used directly as an index into clubs, so the two must line
        // up.
        int position = (int) data;
        ClubBean club = clubs.get(position);
        Intent intent = new Intent(BaseApplication.getAppContext(), ClubDescActivity.class);
        intent.putExtra("club_id", club.getGroupId());
        startActivity(intent);
    }

    private void requestClubs() {
        // Uses the current value of page. Callers set or advance it before calling.
        LetukooApi.fetchFollowedGroupsRaw(userId, page, responseCallback);
    }

    ResultCallback responseCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object content) {
            // Hides loading for every result, whether it succeeded or failed.
            showLoading(false);
            if (success) {
                if (content != null) {
                    // With 10 clubs and a page of 10 new ones, oldSize is 10 and the notify call
                    // inserts 10 items at 10. A null or empty group list leaves the size
                    // unchanged, so no notify is sent.
                    int oldSize = clubs.size();
                    ClubResponse response = gson.fromJson(content.toString(), ClubResponse.class);
                    if (response.getGroupList() != null && response.getGroupList().size() > 0) {
                        clubs.addAll(response.getGroupList());
                    }
                    if (oldSize != clubs.size()) {
                        adapter.notifyItemRangeInserted(oldSize, clubs.size() - oldSize);
                    }
                }
            } else {
                // On failure, content carries the message shown in the toast.
                MiscUtils.showToast(content.toString());
            }
            // Sent after every result, so the empty image and the footer text are updated even
            // when a request fails.
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(11006);
            }
        }
    };
    /**
     * Created with the Looper of the thread that builds the fragment, so handleMessage runs on
     * that thread.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 11006) {
                // An empty result shows the placeholder image and raises the root's minimum
                // height.
                if (clubs.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    // Posted so that it runs after layout, when getHeight returns the measured
                    // size. A height of 600 px becomes a minimum of 620 px.
                    rootLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            rootLayout.setMinimumHeight(rootLayout.getHeight() + 20);
                        }
                    });
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                if (footerText != null) {
                    footerText.setText("");
                }
            }
            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
        }
    });

    @Override
    public void initView(View v) {
        recyclerView = v.findViewById(R.id.norefresh_recyclerview);
        emptyView = v.findViewById(R.id.norefresh_empty);
        rootLayout = v.findViewById(R.id.norefresh_root);
        emptyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.no_date));
        divider = new ItemDecorationLinearlayout(ContextCompat.getDrawable(BaseApplication.getAppContext()
                , R.drawable.shape_transparent_line_size1)
                , 0);
        recyclerView.addItemDecoration(divider);
        layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // clubs and adapter are created only when arguments exist. Without arguments they stay
        // null.
        if (getArguments() != null) {
            userId = getArguments().getLong("userId");
            clubs = new ArrayList<>();
            adapter = new ClubListAdapter(clubs, true);
            adapter.setDataChangeListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_norefresh_layout;
    }

    public void startLoad() {
        if (canLoad) {
            canLoad = false;
            showLoading(true);
            requestClubs();
        }
    }

    public void refresh() {
        canLoad = true;
        page = 1;
        // Removal is notified while the old count is still known, then the list is cleared, so the
        // adapter and the list agree before the page 1 load.
        if (clubs.size() > 0) {
            adapter.notifyItemRangeRemoved(0, clubs.size());
            clubs.clear();
        }
        startLoad();
    }
}
