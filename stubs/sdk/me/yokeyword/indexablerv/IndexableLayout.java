// Stand-in for IndexableRecyclerView: the indexed list with a letter bar on the right that jumps to a section.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Layers a RecyclerView, a letter bar at the end edge and a centered overlay. On setAdapter and on
 * each notifyDataSetChanged, showIndex adds one letter per title row. Tapping a letter scrolls its
 * row to the top and, after setOverlayStyle_Center, shows the letter for 600 ms. The letters
 * answer taps only, while the library's bar also follows a finger dragged along it.
 */
public class IndexableLayout extends FrameLayout {
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indexBar;
    private final TextView overlay;
    private boolean showOverlay;
    private IndexableAdapter<?> adapter;
    private final Runnable hideOverlay = new Runnable() {
        @Override
        public void run() {
            overlay.setVisibility(GONE);
        }
    };

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextSize(36);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(0x99000000);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(dp(80), dp(80), Gravity.CENTER));
    }

    public void setAdapter(IndexableAdapter<?> adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showIndex();
            }
        });
        showIndex();
    }

    /** Sorting is always by index letter, then by the field in Chinese collation order. */
    public void setCompareMode(int mode) {
    }

    public void setOverlayStyle_Center() {
        showOverlay = true;
    }

    private void showIndex() {
        indexBar.removeAllViews();
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i).data != null) {
                continue;
            }
            final int position = i;
            final TextView letter = new TextView(getContext());
            letter.setText(adapter.items.get(i).indexTitle);
            letter.setTextSize(12);
            letter.setPadding(dp(8), dp(1), dp(8), dp(1));
            letter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                    if (showOverlay) {
                        overlay.setText(letter.getText());
                        overlay.setVisibility(VISIBLE);
                        removeCallbacks(hideOverlay);
                        postDelayed(hideOverlay, 600);
                    }
                }
            });
            indexBar.addView(letter);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
