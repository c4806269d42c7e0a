package de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

/** Stand-in for SortableTableView's TableDataAdapter: a row of the data with a view of each cell. */
public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {
    private final List<T> data;
    private int columnCount = 1;

    public TableDataAdapter(Context context, List<T> data) {
        super(context, -1, data);
        this.data = data;
    }

    void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public List<T> getData() {
        return data;
    }

    public T getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    @Override
    public View getView(int rowIndex, View convertView, ViewGroup parentView) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int column = 0; column < columnCount; column++) {
            View cell = getCellView(rowIndex, column, row);
            if (cell == null) cell = new View(getContext());
            // Each cell gets weight 1 here, unlike the library, which sizes cells by the column
            // weights set on the table.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if (cell.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) cell.getLayoutParams();
                params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            row.addView(cell, params);
        }
        return row;
    }
}
