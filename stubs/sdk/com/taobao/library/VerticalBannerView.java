// Stand-in for VerticalBannerView: a ViewFlipper that scrolls its items upward one by one.
package com.taobao.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class VerticalBannerView extends ViewFlipper {
    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flip interval and the slide duration are fixed here, while the library reads them
        // from layout attributes.
        setFlipInterval(4000);
        setInAnimation(slide(1, 0));
        setOutAnimation(slide(0, -1));
    }

    public void setAdapter(BaseBannerAdapter adapter) {
        adapter.bind(this);
    }

    public void start() {
        if (getChildCount() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(1000);
        return animation;
    }
}
