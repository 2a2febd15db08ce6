// Stand-in for MultipleTextView: tappable text tags that wrap into lines.
package net.masonliu.multipletextview.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * setTextViews replaces the children with one rounded, outlined TextView per string, and each
 * reports its index to the listener when tapped. Measuring and layout share flow, which places
 * children left to right with a 10 dp gap. It starts a new line when the next child would pass the
 * width, and the measured height is the total of the lines.
 */
public class MultipleTextViewGroup extends ViewGroup {
    private OnMultipleTVItemClickListener listener;
    private final int gap;

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = dp(10);
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.listener = listener;
    }

    public void setTextViews(List<String> texts) {
        removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(texts.get(i));
            tag.setTextSize(14);
            tag.setTextColor(Color.parseColor("#666666"));
            tag.setPadding(dp(12), dp(5), dp(12), dp(5));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(14));
            background.setStroke(1, Color.parseColor("#CCCCCC"));
            tag.setBackground(background);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMultipleTVItemClick(v, position);
                    }
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = flow(width - getPaddingLeft() - getPaddingRight(), false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Places the children line by line within maxWidth and returns the height they take. */
    private int flow(int maxWidth, boolean layout) {
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
        return y + lineHeight;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }
}
