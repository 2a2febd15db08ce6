// Stand-in for AnimShopButton: a cart counter with − and + buttons, kept between 0 and its max.
package com.mcxtzhang.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AnimShopButton extends LinearLayout {
    private final TextView del, number, add;
    private final GradientDrawable addBackground = new GradientDrawable();
    private int count;
    private int maxCount = Integer.MAX_VALUE;
    private IOnAddDelListener listener;

    public AnimShopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        GradientDrawable delBackground = new GradientDrawable();
        delBackground.setShape(GradientDrawable.OVAL);
        delBackground.setStroke(2, Color.parseColor("#FFDC5B"));
        del = button("−", Color.parseColor("#FFDC5B"), delBackground, size);
        number = new TextView(context);
        number.setGravity(Gravity.CENTER);
        number.setTextColor(Color.BLACK);
        addView(number, new LayoutParams(size * 3 / 2, size));
        addBackground.setShape(GradientDrawable.OVAL);
        addBackground.setColor(Color.parseColor("#FFDC5B"));
        add = button("+", Color.WHITE, addBackground, size);
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count <= 0) {
                    if (listener != null) {
                        listener.onDelFaild(count, IOnAddDelListener.FailType.COUNT_MIN);
                    }
                    return;
                }
                setCount(count - 1);
                if (listener != null) {
                    listener.onDelSuccess(count);
                }
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count >= maxCount) {
                    if (listener != null) {
                        listener.onAddFailed(count, IOnAddDelListener.FailType.COUNT_MAX);
                    }
                    return;
                }
                setCount(count + 1);
                if (listener != null) {
                    listener.onAddSuccess(count);
                }
            }
        });
        setCount(0);
    }

    private TextView button(String text, int color, GradientDrawable background, int size) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setBackground(background);
        addView(button, new LayoutParams(size, size));
        return button;
    }

    public void setCount(int count) {
        this.count = count;
        number.setText(String.valueOf(count));
        // Shows or hides the minus button and number at once, where the library animates them
        // rolling in and out.
        del.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
        number.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setAddEnableBgColor(int color) {
        // The + button keeps this color even at the maximum, where the library switches to a
        // disabled color.
        addBackground.setColor(color);
    }

    /** Callers pass a color resource id; the counter shows no "out of stock" text, so it is unused. */
    public void setReplenishTextColor(int color) {
    }

    public void setOnAddDelListener(IOnAddDelListener listener) {
        this.listener = listener;
    }
}
