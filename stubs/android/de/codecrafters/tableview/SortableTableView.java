package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.util.Collections;
import java.util.Comparator;

/**
 * Stand-in for SortableTableView's SortableTableView: rows sorted by the comparator of a column,
 * by a call or a header tap.
 */
public class SortableTableView<T> extends TableView<T> {
    private final SparseArray<Comparator<T>> comparators = new SparseArray<>();

    private int sortedColumn = -1;
    private boolean sortedAscending;

    /** A header tap sorts by its column, ascending first, then the other way. */
    public SortableTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderClickListener(column -> sort(column, column != sortedColumn || !sortedAscending));
    }

    public void setColumnComparator(int columnIndex, Comparator<T> comparator) {
        comparators.put(columnIndex, comparator);
    }

    public void sort(int columnIndex, boolean ascending) {
        Comparator<T> comparator = comparators.get(columnIndex);
        if (comparator == null || getDataAdapter() == null) return;
        sortedColumn = columnIndex;
        sortedAscending = ascending;
        Collections.sort(getDataAdapter().getData(), ascending ? comparator : Collections.reverseOrder(comparator));
        getDataAdapter().notifyDataSetChanged();
    }
}
