package de.codecrafters.tableview.listeners;

/** Stand-in for SortableTableView's header click listener. */
public interface TableHeaderClickListener {
    void onHeaderClicked(int columnIndex);
}
