package com.fenrimex.team.fathermarket.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * ViewPager page that reports when it becomes visible or hidden. The callbacks come only while its
 * view exists; a hint that arrives earlier is reported once the view is created.
 */
public abstract class BaseFragment2 extends Fragment {

    private boolean hasView;
    private boolean isFragmentVisible;
    private boolean isFirstVisible = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (hasView) {
            changeVisible(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hasView = true;
        if (getUserVisibleHint()) {
            changeVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hasView = false;
        isFragmentVisible = false;
    }

    private void changeVisible(boolean visible) {
        if (visible == isFragmentVisible) {
            return;
        }
        isFragmentVisible = visible;
        if (visible && isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(visible);
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    protected void onFragmentFirstVisible() {
    }
}
