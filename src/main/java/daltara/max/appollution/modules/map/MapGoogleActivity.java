package daltara.max.appollution.modules.map;

import android.support.v7.app.AppCompatActivity;

/**
 * The map screen.
 */
public class MapGoogleActivity extends AppCompatActivity {
}
