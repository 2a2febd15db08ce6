// Stand-in for SwipeMenuListView: a ListView whose rows, swiped left, reveal the menu buttons.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    private float downX, downY;
    private int startOffset;
    private boolean swiping;
    private Row touched;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public boolean hasStableIds() {
                return adapter.hasStableIds();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public boolean isEnabled(int position) {
                return adapter.isEnabled(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Row row = convertView instanceof Row ? (Row) convertView : null;
                View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
                if (row == null || row.getChildAt(0) != content) {
                    row = new Row(content);
                }
                row.position = position;
                row.scroll(0);
                return row;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touched = child instanceof Row ? (Row) child : null;
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof Row && getChildAt(i) != touched) {
                        ((Row) getChildAt(i)).scroll(0);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && touched != null && touched.menuWidth > 0 && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    startOffset = touched.offset;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touched.scroll((int) Math.max(0, Math.min(touched.menuWidth, startOffset - dx)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Snaps straight to fully open or closed with no animation, where the library
                    // scrolls the row there smoothly.
                    touched.scroll(touched.offset > touched.menuWidth / 2 ? touched.menuWidth : 0);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A list row: the adapter's view, with the menu waiting beyond its right edge. */
    private class Row extends FrameLayout {
        int position;
        int offset;
        int menuWidth;

        Row(View content) {
            super(SwipeMenuListView.this.getContext());
            addView(content);
            LinearLayout buttons = new LinearLayout(getContext());
            addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            if (menuCreator == null) {
                return;
            }
            final SwipeMenu menu = new SwipeMenu();
            menuCreator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.background);
                button.setText(item.title);
                button.setTextSize(item.titleSize);
                button.setTextColor(item.titleColor);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        // The listener's boolean result is ignored and the row always closes,
                        // whereas the library keeps the menu open when the listener returns true.
                        scroll(0);
                    }
                });
                buttons.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
        }

        void scroll(int offset) {
            this.offset = offset;
            getChildAt(0).setTranslationX(-offset);
            getChildAt(1).setTranslationX(menuWidth - offset);
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
