// Stand-in for VerticalBannerView: makes and binds the item views of the vertical banner.
package com.taobao.library;

import android.view.View;

import java.util.List;

public abstract class BaseBannerAdapter<T> {
    private List<T> datas;
    private VerticalBannerView bannerView;

    public BaseBannerAdapter(List<T> datas) {
        this.datas = datas;
    }

    public void setData(List<T> datas) {
        this.datas = datas;
        if (bannerView != null) {
            bind(bannerView);
        }
    }

    void bind(VerticalBannerView parent) {
        bannerView = parent;
        parent.removeAllViews();
        for (T data : datas) {
            View view = getView(parent);
            setItem(view, data);
            parent.addView(view);
        }
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);
}
