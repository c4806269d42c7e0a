/*
 * Shows the saved favourites in a grid and opens a dashboard on a tap. The favourites are read
 * once in onCreateView, and the same list backs both the adapter and the click handler, so a grid
 * position maps to the same entry. A tap resolves the entry to a station of the loaded regions, by
 * id or else by distance, and hands it to the host activity through
 * OnInfoWindowMarkerClickListener.
 */
package daltara.max.appollution.modules.favoriteLocations;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.modules.map.OnInfoWindowMarkerClickListener;

import java.util.List;

/**
 * My stations as a grid; a tap on a station opens it, a tap on a place its nearest station.
 */
public class FragmentGridStations extends Fragment {
    public static String TAG = FragmentGridStations.class.getSimpleName();

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public FragmentGridStations() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_stations, container, false);
        GridView grid = (GridView) view.findViewById(R.id.gridStations);
        StationFavDbAdapter adapter = new StationFavDbAdapter(getActivity());
        adapter.open();
        final List<Station> favorites = adapter.getAllStationFavs();
        adapter.close();
        grid.setAdapter(new ArrayAdapter<Station>(getActivity(), R.layout.grid_item_station, R.id.tvGridStationName, favorites) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = super.getView(position, convertView, parent);
                ((android.widget.TextView) cell.findViewById(R.id.tvGridStationName)).setText(getItem(position).getName());
                return cell;
            }
        });
        // With no favourites the grid shows tvGridEmpty instead.
        grid.setEmptyView(view.findViewById(R.id.tvGridEmpty));
        grid.setOnItemClickListener((parent, v, position, id) -> {
            Station favorite = favorites.get(position);
            // Regions not yet loaded give a null list here.
            List<daltara.max.apiadapter.models.Region> regions = EnvistaDataManager.getInstance().getRegions() == null ? null
                    : EnvistaDataManager.getInstance().getRegions().getRegions();
            Station station = Station.getStationFromRegionsList(regions, null, favorite.getStationId());
            if (station == null) {
                // Entries saved as places carry the invalid id and fall through to the single
                // nearest station; an empty result leaves station null.
                List<Station> nearest = Station.getClosestStationsSortedByDistance(favorite, Station.getStationsFromRegions(regions), 1);
                station = nearest.isEmpty() ? null : nearest.get(0);
            }
            // A host that does not implement the listener, or a tap that finds no station, does
            // nothing; MapBaseActivity opens the dashboard over the map.
            if (station != null && getActivity() instanceof OnInfoWindowMarkerClickListener)
                ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(station);
        });
        return view;
    }
}
