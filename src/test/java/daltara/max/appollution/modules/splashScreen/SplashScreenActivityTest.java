/*
 * Robolectric tests of the splash screen against the test server that ServerTestBase provides.
 * When location is granted, the splash should load the regions and the global advisory, open the
 * map activity exactly once and finish. The tests also cover a splash recreated mid-load, a server
 * that is down with nothing saved, a refused permission, and a later start that falls back to the
 * local regions store. `start` grants the permission before the activity runs, and `mapsStarted`
 * empties Robolectric's queue of started activities, so each call counts only the starts since the
 * previous call. Data singletons such as EnvistaDataManager keep state between starts, so tests
 * set the regions to null before starting a second splash.
 */
package daltara.max.appollution.modules.splashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import daltara.max.apiadapter.ServerTestBase;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.appollution.modules.map.MapGoogleActivity;

import envista.EnvistaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashScreenActivityTest extends ServerTestBase {

    private SplashScreenActivity start(boolean granted) {
        // The grant has to come before `setup()`, because `setup()` runs create, start and resume,
        // so the activity sees the permission from its first callback; with false nothing is
        // granted and the splash has to ask.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    /** The map activities started since the last call (the started intents are the app's). */
    private static int mapsStarted() {
        int maps = 0;
        // Each `getNextStartedActivity()` call removes the intent it returns, so the loop leaves
        // the queue empty and the next call of this method starts its count at zero.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // An intent without a component gives null here, and `equals(null)` is false, so such
            // intents are never counted as map starts.
            if (MapGoogleActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) maps++;
        }
        return maps;
    }

    @Test
    public void grantedStartLoadsAdvisoryAndRegionsThenOpensTheMap() throws Exception {
        SplashScreenActivity splash = start(true);
        await(splash::isFinishing);
        assertEquals(1, mapsStarted());
        assertNotNull(EnvistaDataManager.getInstance().getRegions());
        // The test server's data gives two regions.
        assertEquals(2, EnvistaDataManager.getInstance().getRegions().getRegions().size());
        assertTrue(daltara.max.appollution.data.DataManager.getInstance().getAdvisoryGlobal().getAdvisoryItemList().size() > 0);
        // the regions of regions.json and of the server both arrived: the map was opened once
        EnvistaDataManager.getInstance().setRegions(null);
        SplashScreenActivity second = start(true);
        await(second::isFinishing);
        assertEquals(1, mapsStarted());
    }

    @Test
    public void aSplashRecreatedWhileLoadingStillOpensTheMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only `create()` is run, not `setup()`, so the splash is caught while it is still
        // loading.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).create();
        // This proves the recreate below happens before the first instance has opened the map; two
        // activity instances must still lead to exactly one map start.
        assertFalse(controller.get().isFinishing());
        controller.recreate();
        await(controller.get()::isFinishing);
        assertEquals(1, mapsStarted());
    }

    @Test
    public void withTheServerDownAndNothingSavedTheSplashSaysSoAndTriesAgain() throws Exception {
        // The port is kept so that the restarted server listens at the same base URL the app
        // already uses.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The message and its Retry button appear as consecutive texts of the window, which is why
        // the expected string joins them with a newline.
        await(() -> texts(controller.get().getWindow().getDecorView()).contains("The stations could not be loaded.\nRetry"));
        assertEquals(0, mapsStarted());
        // A new server on the same port stands in for the server coming back before the user taps
        // Retry.
        server = EnvistaServer.start(port, "test-token");
        // Retry recreates the splash
        controller.recreate();
        await(controller.get()::isFinishing);
        assertEquals(1, mapsStarted());
    }

    @Test
    public void refusedPermissionKeepsTheSplashAndSaysSo() throws Exception {
        SplashScreenActivity splash = start(false);
        ShadowActivity shadow = shadowOf(splash);
        // The splash asks for the permission, but no dialog appears under Robolectric, so the test
        // answers the request itself below.
        await(() -> shadow.getLastRequestedPermission() != null);
        // 33 is the request code the splash uses for the location request; the result below must
        // carry the same code.
        assertEquals(33, shadow.getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(33, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // A leading newline is added so the message matches only as a whole line, even when it is
        // the first text in the window.
        await(() -> ("\n" + texts(splash.getWindow().getDecorView())).contains("\nLocation permission denied.\n"));
        assertEquals(0, mapsStarted());
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void withTheServerDownALaterStartUsesRegionsJson() throws Exception {
        SplashScreenActivity first = start(true);
        await(first::isFinishing);
        // This call only drains the first run's map start, so the assertion below counts the
        // second run alone.
        mapsStarted();
        server.stop();
        EnvistaDataManager.getInstance().setRegions(null);
        SplashScreenActivity second = start(true);
        await(second::isFinishing);
        assertEquals(1, mapsStarted());
        // With the server stopped, the regions can only come from the local file store, which its
        // `source` names.
        assertEquals("LocalFileEnvistaDataStore", EnvistaDataManager.getInstance().getRegions().source);
    }
}
