package daltara.max.appollution.modules.map;

/**
 * The Google map screen.
 */
public class MapGoogleActivity extends MapBaseActivity {

    @Override
    protected MapBaseFragment createMapFragment() {
        return MapGoogleFragment.newInstance();
    }
}
