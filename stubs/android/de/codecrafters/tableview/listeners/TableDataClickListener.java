package de.codecrafters.tableview.listeners;

/** Stand-in for SortableTableView's data click listener (not served by a registry). */
public interface TableDataClickListener<T> {
    void onDataClicked(int rowIndex, T clickedData);
}
