/*
 * Shows a dialog that saves a named place to my stations. showDialog puts a latitude and longitude
 * in the arguments only when a place is given. onCreateDialog checks for the latitude key to
 * choose between that place and two number fields. The OK button builds a Location and stores it
 * with StationFavDbAdapter under ConstAppollution.InvalidValue as its station id.
 * isLocationInRange tests a place against bounds kept in string resources.
 */
package daltara.max.appollution.modules.favoriteLocations;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import daltara.max.apiadapter.models.Location;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.utils.ConstAppollution;

/**
 * Adds a place to my stations: a name for the given place, or for the coordinates typed in when
 * no place is given.
 */
public class AddFavoriteLocationFragment extends DialogFragment {
    public static final String TAG = AddFavoriteLocationFragment.class.getSimpleName();
    private static final String ARG_LAT = "lat", ARG_LON = "lon";

    public static void showDialog(FragmentManager fragmentManager, Location location) {
        AddFavoriteLocationFragment fragment = new AddFavoriteLocationFragment();
        Bundle args = new Bundle();
        // With a null place the arguments stay empty, which makes the dialog ask for coordinates.
        if (location != null) {
            args.putDouble(ARG_LAT, location.getLatitude());
            args.putDouble(ARG_LON, location.getLongitude());
        }
        fragment.setArguments(args);
        fragment.show(fragmentManager, TAG);
    }

    /** Whether the place lies in the area of the app's stations. */
    public static boolean isLocationInRange(Location location, Context context) {
        // The bounds are string resources parsed as numbers; a resource that is not a number
        // throws NumberFormatException here.
        double south = Double.parseDouble(context.getString(R.string.south));
        double north = Double.parseDouble(context.getString(R.string.north));
        double west = Double.parseDouble(context.getString(R.string.west));
        double east = Double.parseDouble(context.getString(R.string.east));
        // Edges count as inside: with south 50 and north 55, a latitude of exactly 55 is in range.
        return location.getLatitude() >= south && location.getLatitude() <= north
                && location.getLongitude() >= west && location.getLongitude() <= east;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(context);
        name.setHint(R.string.favorite_name);
        layout.addView(name);
        // Read once here and captured by the OK handler, so the same choice holds when the button
        // is pressed.
        final boolean hasPlace = getArguments().containsKey(ARG_LAT);
        final EditText lat = new EditText(context), lon = new EditText(context);
        if (!hasPlace) {
            lat.setHint(R.string.latitude);
            lon.setHint(R.string.longitude);
            // Signed decimals, so negative latitudes and longitudes can be typed.
            lat.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            lon.setInputType(lat.getInputType());
            layout.addView(lat);
            layout.addView(lon);
        }
        return new AlertDialog.Builder(context)
                .setTitle(R.string.add_favorite_location)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        // Both numbers are parsed before the database is opened, so an empty or
                        // malformed field throws before anything is stored or opened.
                        Location place = hasPlace ? new Location(getArguments().getDouble(ARG_LAT), getArguments().getDouble(ARG_LON))
                                : new Location(Double.parseDouble(lat.getText().toString()), Double.parseDouble(lon.getText().toString()));
                        StationFavDbAdapter adapter = new StationFavDbAdapter(context);
                        adapter.open();
                        // A place has no station, so it gets the invalid id; FragmentGridStations
                        // then looks up the nearest station for it.
                        adapter.createStationFav(ConstAppollution.InvalidValue, name.getText().toString(), place);
                        adapter.close();
                    } catch (NumberFormatException e) {
                        // On a parse failure only a short toast is shown, and the dialog closes
                        // without saving.
                        Toast.makeText(context, R.string.latitude, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
