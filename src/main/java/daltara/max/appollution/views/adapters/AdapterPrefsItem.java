/*
 * Lists a setting's choices as single-choice rows and checks the one at selectedPosition. The
 * position starts at -1, which matches no row, so nothing is checked until setSelectedPosition is
 * called; that call also redraws the list.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import daltara.max.appollution.models.Madad;

import java.util.List;

/**
 * The choices of a setting, the chosen one checked.
 */
public class AdapterPrefsItem extends BaseAdapter {
    private final Context context;
    private final List<Madad> items;
    private int selectedPosition = -1;

    public AdapterPrefsItem(Context context, List<Madad> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Without this notice the rows on screen would keep their old check marks until redrawn
        // for another reason.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Madad getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getMadadId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(getItem(position).getMadadName());
        // The check is set on every bind, true or false, because a recycled row may still carry
        // the mark of the row it showed before.
        row.setChecked(position == selectedPosition);
        return row;
    }
}
