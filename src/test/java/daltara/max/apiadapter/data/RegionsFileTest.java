/*
 * Checks that regions written to the local file by LocalFileEnvistaDataStore come back through
 * EnvistaDataManager.getRegions, tagged with that store as their source. The singleton manager
 * gets the application context first. The regions are then parsed from JSON with Gson and saved.
 * Finally the test subscribes and pumps the main looper until one value arrives.
 */
package daltara.max.apiadapter.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import daltara.max.apiadapter.data.local.LocalFileEnvistaDataStore;
import daltara.max.apiadapter.models.Regions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class RegionsFileTest {

    @Test
    public void regionsSavedToTheFileAreReadBackByTheManager() {
        // The singleton keeps this context for the getRegions call made later in the test.
        EnvistaDataManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The JSON holds one region (id 3) with one station (id 11, timebase 60) that has one
        // monitor of pollutant 22; the asserts at the end read these same fields back.
        Regions regions = new Gson().fromJson("{\"regions\":[{\"regionId\":3,\"name\":\"North\",\"stations\":["
                + "{\"stationId\":11,\"name\":\"Harbour\",\"timebase\":60,\"location\":{\"latitude\":53.6,\"longitude\":-0.6},"
                + "\"monitors\":[{\"channelId\":1,\"name\":\"PM10\",\"pollutantId\":22}]}]}]}", Regions.class);
        // the stations' and regions' fetchers point back at them: they must not be written
        assertTrue(new LocalFileEnvistaDataStore().saveRegionsToFile(regions));

        final List<Regions> received = new ArrayList<>();
        // The error action swallows any failure, so a failed load shows up only as an empty list
        // when the asserts run.
        EnvistaDataManager.getInstance().getRegions(true, null).subscribe(new Action1<Regions>() {
            @Override
            public void call(Regions r) {
                received.add(r);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
        // Polls up to 100 times, each round idling the main looper for 50 ms of virtual time and
        // sleeping 20 ms of real time, so a value delivered on either thread can land; the loop
        // stops as soon as one Regions value is received.
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // If nothing arrived within the 100 rounds, get(0) throws and the test fails here.
        assertEquals("LocalFileEnvistaDataStore", received.get(0).source);
        assertEquals("Harbour", received.get(0).getRegions().get(0).getStationsList().get(0).getName());
        assertEquals(Integer.valueOf(60), received.get(0).getRegions().get(0).getStationsList().get(0).getTimeBase());
        assertEquals(Integer.valueOf(22), received.get(0).getRegions().get(0).getStationsList().get(0).getMonitors().get(0).getPollutantId());
    }
}
