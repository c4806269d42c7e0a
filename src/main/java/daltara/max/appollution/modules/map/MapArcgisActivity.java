package daltara.max.appollution.modules.map;

/**
 * The map screen of the Wisconsin flavour: the same screen, with the Google map that this build
 * has.
 */
public class MapArcgisActivity extends MapBaseActivity {

    @Override
    protected MapBaseFragment createMapFragment() {
        // This is the same Google map that the base activity creates.
        return MapGoogleFragment.newInstance();
    }
}
