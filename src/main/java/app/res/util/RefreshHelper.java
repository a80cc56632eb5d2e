package app.res.util;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新：设好颜色与监听，显示刷新动画并触发一次刷新（首次加载）。
 * 各方法名是调用处的不同叫法，做的是同一件事。
 */
public class RefreshHelper {

    public static void bind(final SwipeRefreshLayout refreshLayout, final SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setOnRefreshListener(listener);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                listener.onRefresh();
            }
        });
    }

    public static void setup(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        bind(refreshLayout, listener);
    }

    public static void init(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        bind(refreshLayout, listener);
    }

    public static void setSwipeRefreshResources(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        bind(refreshLayout, listener);
    }

    public static void refresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        bind(refreshLayout, listener);
    }

    public static void startRefresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        bind(refreshLayout, listener);
    }

    public static void autoRefresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        bind(refreshLayout, listener);
    }
}
