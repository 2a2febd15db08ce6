package com.fenrimex.team.fathermarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.fenrimex.team.fathermarket.event.ChangeStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Goods detail scroller: posts ChangeStateEvent(true) once scrolled to the set height and
 * ChangeStateEvent(false) above it, each time the side changes.
 */
public class CustomScrollView2 extends ScrollView {

    private int changeHight;
    private Boolean changed;

    public CustomScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the scroll offset where the state changes. */
    public void setChangeHight(int changeHight) {
        this.changeHight = changeHight;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean nowChanged = t >= changeHight;
        if (changed == null || changed != nowChanged) {
            changed = nowChanged;
            EventBus.getDefault().post(new ChangeStateEvent(nowChanged));
        }
    }
}
