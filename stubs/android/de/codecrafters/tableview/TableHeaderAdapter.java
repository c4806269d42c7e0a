package de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for SortableTableView's TableHeaderAdapter: a view of each column's header. */
public abstract class TableHeaderAdapter {
    private final Context context;
    private int columnCount;

    public TableHeaderAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    protected int getColumnCount() {
        return columnCount;
    }

    /**
     * This is always 1 here; the library returns the weight set on the table for that column.
     */
    protected int getColumnWeight(int columnIndex) {
        return 1;
    }

    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);
}
