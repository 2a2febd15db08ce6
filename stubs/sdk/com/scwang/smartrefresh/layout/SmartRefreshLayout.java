// Stand-in for SmartRefreshLayout: pull to refresh on SwipeRefreshLayout, pull up at the end to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * Pull-down refresh here is SwipeRefreshLayout's round spinner, and load-more fires at most once
 * per touch, when an upward drag beyond the touch slop finds the content unable to scroll further
 * down. No footer view appears while loading, unlike the library, whose own layout draws its
 * header and footer.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean loading;
    private boolean armed;
    private float downY;
    private final int touchSlop;
    private final Runnable endLoadmore = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener == null) {
                    setRefreshing(false);
                } else {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void autoRefresh() {
        setRefreshing(true);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    public void finishLoadmore() {
        removeCallbacks(endLoadmore);
        loading = false;
    }

    @Override
    public void finishLoadmore(int delayed) {
        postDelayed(endLoadmore, delayed);
    }

    @Override
    public boolean canChildScrollUp() {
        return scrollingView().canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            armed = true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && armed && downY - ev.getY() > touchSlop
                && enableLoadmore && !loading && !isRefreshing() && loadmoreListener != null
                && !scrollingView().canScrollVertically(1)) {
            armed = false;
            loading = true;
            loadmoreListener.onLoadmore(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The list or scroll view inside the content, or the content itself (child 0 is the spinner). */
    private View scrollingView() {
        View content = getChildAt(getChildCount() > 1 ? 1 : 0);
        View found = find(content);
        return found == null ? content : found;
    }

    private static View find(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof NestedScrollView
                || view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
