/*
 * Sets up a SwipeRefreshLayout with a three-color spinner on a white background, then starts the
 * first load by showing the spinner and calling the listener once.
 */
package app.res.util;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新：设好颜色与监听，显示刷新动画并触发一次刷新（首次加载）
 */
public class RefreshHelper {

    public static void bind(final SwipeRefreshLayout refreshLayout, final SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setOnRefreshListener(listener);
        // Posted so it runs after the view is laid out; onRefresh is called directly because
        // setRefreshing(true) does not invoke the listener itself.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                listener.onRefresh();
            }
        });
    }
}
