package daltara.max.appollution.modules.map;

import daltara.max.appollution.BuildConfig;

/**
 * The Google map screen: the meteo map in the Northlincs build, else the stations' map.
 */
public class MapGoogleActivity extends MapBaseActivity {

    @Override
    protected MapBaseFragment createMapFragment() {
        // The flavour name must match exactly; every other flavour gets the stations' map.
        return BuildConfig.FLAVOR.equals("Northlincs") ? MapGoogleMeteoFragment.newInstance() : MapGoogleFragment.newInstance();
    }
}
