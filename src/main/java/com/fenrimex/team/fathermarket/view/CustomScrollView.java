package com.fenrimex.team.fathermarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.fenrimex.team.fathermarket.event.HideEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Home page scroller: posts HideEvent(true) while scrolled less than the set height and
 * HideEvent(false) once past it, each time the side changes.
 */
public class CustomScrollView extends ScrollView {

    private int hight;
    private Boolean hide;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHight(int hight) {
        this.hight = hight;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean nowHide = t < hight;
        if (hide == null || hide != nowHide) {
            hide = nowHide;
            EventBus.getDefault().post(new HideEvent(nowHide));
        }
    }
}
