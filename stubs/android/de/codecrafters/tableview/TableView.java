package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.listeners.TableHeaderClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SortableTableView's TableView: a header row over a list of data rows, with
 * listeners of header and row taps.
 */
public class TableView<T> extends LinearLayout {
    private final LinearLayout headerRow;
    private final ListView rows;
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private int columnCount = 1;
    private final List<TableHeaderClickListener> headerListeners = new ArrayList<>();
    private final List<TableDataClickListener<T>> dataListeners = new ArrayList<>();

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerRow = new LinearLayout(context);
        rows = new ListView(context);
        addView(headerRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rows, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rows.setOnItemClickListener((parent, view, position, id) -> {
            // Only taps reach listeners here; the library also has long-tap listeners for rows.
            for (TableDataClickListener<T> listener : dataListeners) listener.onDataClicked(position, dataAdapter.getRowData(position));
        });
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        if (dataAdapter != null) dataAdapter.setColumnCount(columnCount);
        renderHeader();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setHeaderAdapter(TableHeaderAdapter adapter) {
        headerAdapter = adapter;
        renderHeader();
    }

    private void renderHeader() {
        headerRow.removeAllViews();
        if (headerAdapter == null) return;
        headerAdapter.setColumnCount(columnCount);
        for (int column = 0; column < columnCount; column++) {
            final int index = column;
            android.view.View header = headerAdapter.getHeaderView(column, headerRow);
            header.setOnClickListener(v -> {
                for (TableHeaderClickListener listener : headerListeners) listener.onHeaderClicked(index);
            });
            // Every header takes weight 1 here; the library gives each header its column's weight,
            // and this stub has no setColumnWeight.
            headerRow.addView(header, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setDataAdapter(TableDataAdapter<T> adapter) {
        dataAdapter = adapter;
        adapter.setColumnCount(columnCount);
        rows.setAdapter(adapter);
    }

    public TableDataAdapter<T> getDataAdapter() {
        return dataAdapter;
    }

    public void addHeaderClickListener(TableHeaderClickListener listener) {
        headerListeners.add(listener);
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        dataListeners.add(listener);
    }
}
