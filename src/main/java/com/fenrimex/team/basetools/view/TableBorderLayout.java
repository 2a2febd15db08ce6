/*
 * Fills a stretched TableLayout from a BaseAdapter, placing the adapter's views into rows of a
 * fixed column count and padding the last row with invisible cells so every row has the same
 * number of cells. setAdapter stores the adapter and column count and then rebuilds every row
 * through drawLayout.
 */
package com.fenrimex.team.basetools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;

public class TableBorderLayout extends TableLayout {
    private Context mContext;
    private BaseAdapter mAdapter;
    private int column = 0;

    public TableBorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.setStretchAllColumns(true);
    }

    private void drawLayout() {
        this.removeAllViews();
        int realcount = mAdapter.getCount();
        int count;
        // pad the cell count up to a whole number of rows
        if (realcount < column) {
            count = column;
        } else {
            if (realcount % column != 0) {
                count = realcount + column - realcount % column;
            } else {
                count = realcount;
            }
        }
        TableRow tableRow = null;
        int index = 0;
        for (int i = 0; i < count; i++) {
            index = i;
            View view;
            if (index >= realcount) {
                // filler cell: hidden copy of the last item
                view = mAdapter.getView(realcount - 1, null, null);
                view.setVisibility(View.INVISIBLE);
            } else {
                view = mAdapter.getView(index, null, null);
            }
            if (index % column == 0) {
                tableRow = new TableRow(mContext);
            }
            if (tableRow != null)
                tableRow.addView(view);
            // A new row is attached to the table as soon as it is created, and later cells are
            // added to that same row object.
            if (index % column == 0)
                this.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setAdapter(BaseAdapter baseAdapter, int column) {
        // A null or empty adapter is ignored, and the rows already drawn stay in place.
        if (baseAdapter != null && baseAdapter.getCount() != 0) {
            this.mAdapter = baseAdapter;
            this.column = column;
            drawLayout();
        }
    }

    /**
     * Defaults to four columns.
     */
    public void setAdapter(BaseAdapter baseAdapter) {
        setAdapter(baseAdapter, 4);
    }
}
