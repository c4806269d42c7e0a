/*
 * Backs a searchable station list: allStations holds every station and shown holds the current
 * matches, with each row giving a name over an owner. The Filter from getFilter builds a new match
 * list from allStations in performFiltering, which Android runs off the main thread.
 * publishResults, run on the main thread, then replaces shown and redraws.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import daltara.max.apiadapter.models.Station;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stations of the search list, filtered by a part of their name.
 */
public class AdapterSearchList extends BaseAdapter implements Filterable {
    private final Context context;
    private final List<Station> allStations;
    private List<Station> shown;

    public AdapterSearchList(Context context, List<Station> stations) {
        this.context = context;
        // Both lists are copies, so later changes to the caller's list reach neither, and
        // replacing shown never touches allStations.
        this.allStations = new ArrayList<>(stations);
        this.shown = new ArrayList<>(stations);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Station getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return shown.get(position).getStationId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        Station station = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(station.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(station.getOwner() == null ? "" : station.getOwner());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Station> matching = new ArrayList<>();
                // A null constraint becomes the empty string, which every name contains, so all
                // stations match. Otherwise both sides are lowercased with Locale.ROOT, so "har"
                // matches "Harbour".
                String part = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                for (Station station : allStations) {
                    // String.valueOf reads a null name as the text null, so it is compared instead
                    // of throwing.
                    if (String.valueOf(station.getName()).toLowerCase(Locale.ROOT).contains(part)) matching.add(station);
                }
                FilterResults results = new FilterResults();
                results.values = matching;
                results.count = matching.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (List<Station>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
