package daltara.max.appollution.modules.map;

import android.support.v7.app.AppCompatActivity;

/**
 * The map screen of the Wisconsin flavour.
 */
public class MapArcgisActivity extends AppCompatActivity {
}
