/*
 * Runs the client's network jobs against the local server that ServerTestBase starts before each
 * test, with the regions and advisory cache cleared, and checks what arrives. Answers come through
 * the main looper, so each test waits with await until a listener has stored its result, usually
 * in an AtomicReference that starts null. The tests cover regions from server and file, latest
 * data and index, station time ranges, the advisory cache and factor ranges. They also cover
 * messages, model time, forecast, notifications, and failures.
 */
package daltara.max.apiadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.FactorsRanges;
import daltara.max.apiadapter.models.Forecast;
import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.MessageAlert;
import daltara.max.apiadapter.models.MessagesAlerts;
import daltara.max.apiadapter.models.ModelRunTime;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.NotificationFCM;
import daltara.max.apiadapter.models.NotificationFCMBody;
import daltara.max.apiadapter.models.NotificationNotificationFCM;
import daltara.max.apiadapter.models.NotificationRootFCM;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.Const;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.functions.Action1;

/** The API client's network jobs against the Envista stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest extends ServerTestBase {

    /**
     * getRegions can emit more than once, with a copy read from the file before the server's.
     * Every emission is kept, and the wait ends once the server's copy has arrived.
     */
    private List<Regions> loadRegions() throws Exception {
        final List<Regions> received = new ArrayList<>();
        EnvistaDataManager.getInstance().getRegions(true, null).subscribe(new Action1<Regions>() {
            @Override
            public void call(Regions regions) {
                received.add(regions);
            }
        });
        await(() -> received.stream().anyMatch(r -> "RemoteEnvistaDataStore".equals(r.source)));
        return received;
    }

    private Station station(int id) throws Exception {
        Regions regions = loadRegions().get(0);
        // The regions are stored in the manager before the station is looked up, as
        // latestDataAndIndexFillEveryStation also does.
        EnvistaDataManager.getInstance().setRegions(regions);
        return Station.getStationFromRegionsList(regions.getRegions(), null, id);
    }

    @Test
    public void regionsComeFromTheServerAndLaterAlsoFromTheFile() throws Exception {
        // Deleting the file makes this first load come from the server alone, as one emission; it
        // also writes the file that the second load reads.
        EnvistaDataManager.getInstance().getContext().getFileStreamPath("regions.json").delete();
        List<Regions> first = loadRegions();
        assertEquals(1, first.size());
        assertEquals("Scunthorpe", first.get(0).getRegions().get(0).getName());
        assertTrue(EnvistaDataManager.getInstance().getContext().getFileStreamPath("regions.json").exists());

        List<Regions> second = loadRegions();
        // The second load emits twice, the file's copy first, and the file's copy holds six
        // stations across its regions.
        assertEquals(2, second.size());
        assertEquals("LocalFileEnvistaDataStore", second.get(0).source);
        assertEquals(6, Station.getStationsFromRegions(second.get(0).getRegions()).size());
    }

    @Test
    public void latestDataAndIndexFillEveryStation() throws Exception {
        Regions regions = loadRegions().get(0);
        EnvistaDataManager.getInstance().setRegions(regions);
        final List<Region> updated = new ArrayList<>();
        EnvistaDataManager.getInstance().updateDataIndexForRegion().subscribe(updated::add);
        // The update emits regions one at a time, and the wait ends after two have arrived.
        await(() -> updated.size() == 2);
        Station harbour = Station.getStationFromRegionsList(regions.getRegions(), null, 1);
        MonitorValue no2 = harbour.getMonitorByPollutantId(1).getMonitorLatestValue();
        assertTrue(no2.isValid() && no2.getValue() > 0);
        assertTrue(System.currentTimeMillis() - no2.getDate().getTime() < 3600_000);
        assertNotNull(harbour.getIndexLatest().getWorstIndex());
        assertTrue(harbour.getIndexLatest().getIndexes().size() >= 3);
        // a meteorology station has no index
        assertNull(Station.getStationFromRegionsList(regions.getRegions(), null, 6).getIndexLatest());
        // the latest data of a station in the server's default range
        assertEquals(1, ApiClient.getApi().getResponseDataLatest(1).execute().body().stationId);
    }

    @Test
    public void stationQueriesFillTheMonitorsValues() throws Exception {
        Station harbour = station(1);
        final AtomicReference<List<Monitor>> got = new AtomicReference<>();
        Data.DataDailyReceivedListener listener = got::set;
        // half past an hour of yesterday: a range of whole hours then holds its count of readings
        Date yesterday = new Date((System.currentTimeMillis() / 3600_000L - 24) * 3600_000L + 1800_000L);

        harbour.data.getDaily(yesterday, listener);
        await(() -> got.get() != null);
        // A daily query gives PM10 one reading per hour of that day.
        assertEquals(24, harbour.getMonitorByPollutantId(22).getMonitorValuesList().size());

        got.set(null);
        // -6 reaches six hours back from the date, so six hourly readings come back.
        harbour.data.getDataFromDate_RangeHours(yesterday, -6, listener);
        await(() -> got.get() != null);
        assertEquals(6, harbour.getMonitorByPollutantId(22).getMonitorValuesList().size());

        got.set(null);
        harbour.data.getMonthly(new Date(), listener);
        await(() -> got.get() != null);
        // The monthly query must give at least one reading per full day so far: on the 10th of a
        // month, at least 9.
        assertTrue(harbour.getMonitorByPollutantId(22).getMonitorValuesList().size() >= Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);

        got.set(null);
        // 1440 minutes is one whole day, so the average comes back as one valid value.
        harbour.data.getDataDailyAverage(yesterday, 1440, listener);
        await(() -> got.get() != null);
        List<MonitorValue> daily = harbour.getMonitorByPollutantId(22).getMonitorValuesList();
        assertEquals(1, daily.size());
        assertTrue(daily.get(0).isValid());

        final AtomicReference<Monitor> running = new AtomicReference<>();
        // The running average of NO2's channel gives 24 values for the day.
        harbour.data.getDataDailyRunningAverageByChannelId(harbour.getMonitorByPollutantId(1), yesterday, running::set);
        await(() -> running.get() != null);
        assertEquals(24, running.get().getMonitorValuesListRunningAvg().size());
    }

    @Test
    public void advisoryIsFetchedOnceAndCached() throws Exception {
        final AtomicReference<Advisory> got = new AtomicReference<>();
        EnvistaDataManager.getInstance().getAdvisoryGlobal(true, got::set);
        await(() -> got.get() != null);
        assertTrue(got.get().getAdvisoryItemList().get(0).toString().startsWith("Air quality: "));
        // With the server stopped, the second call can only answer from the cache. Since it is
        // checked without await, that answer arrives at once.
        server.stop();
        final AtomicReference<Advisory> cached = new AtomicReference<>();
        EnvistaDataManager.getInstance().getAdvisoryGlobal(false, cached::set);
        assertEquals(got.get(), cached.get());
    }

    @Test
    public void factorsGiveRangesWithTheIndexEntry() throws Exception {
        final AtomicReference<MonitorsRangesInfo> got = new AtomicReference<>();
        // The cast picks the listener interface that the method reference should implement.
        FactorsRanges.INSTANCE.getFactors((FactorsRanges.FactorsRangesReceiveGoodListener) got::set);
        await(() -> got.get() != null);
        assertEquals("Moderate", got.get().getMonitorRangeInfoByPolId(22).getMonitorRangeByValue(100.0).getDescription());
        // The index bands of 321 reach below zero: -10 falls in Unhealthy.
        assertEquals("Unhealthy", got.get().getMonitorRangeInfoByPolId(321).getMonitorRangeByValue(-10.0).getDescription());
    }

    @Test
    public void messagesModelTimeForecastAndNotification() throws Exception {
        final AtomicReference<List<MessageAlert>> messages = new AtomicReference<>();
        MessagesAlerts.DOWNLOAD.INSTANCE.getMessagesAlerts(true, l -> messages.set(new ArrayList<>(l)));
        await(() -> messages.get() != null);
        assertEquals(1, messages.get().size());

        final AtomicReference<Date> modelTime = new AtomicReference<>();
        ModelRunTime.DOWNLOAD.INSTANCE.getModelRunTime(902, modelTime::set);
        await(() -> modelTime.get() != null);
        // The model run time falls on a whole 12-hour step of epoch time, such as midnight or noon
        // UTC.
        assertEquals(0, modelTime.get().getTime() % (12 * 3600_000L));

        final AtomicReference<List<MonitorValue>> forecast = new AtomicReference<>();
        Forecast.getForecastByLatLongTarget(new Location(53.58, -0.36), Const.Api.ForecastTargetTypeEnum.Temp, forecast::set);
        await(() -> forecast.get() != null);
        assertEquals(48, forecast.get().size());
        assertTrue(forecast.get().get(0).getDate().after(new Date()));

        final AtomicReference<String> sent = new AtomicReference<>();
        NotificationRootFCM root = new NotificationRootFCM(new NotificationFCMBody("alerts", new NotificationNotificationFCM("Smog", "High PM10", "default"), null));
        NotificationFCM.INSTANCE.sendRealTimeNotification(root, sent::set);
        await(() -> sent.get() != null);
        // The topic "alerts" is sent to the server with the /topics/ prefix in the to field, which
        // the server records.
        assertEquals("/topics/alerts", server.notifications.get(0).get("to").getAsString());
    }

    @Test
    public void unknownStationReachesTheFailureBranch() throws Exception {
        // An id the server does not know makes getDaily call the listener with null monitors.
        Station unknown = new Station(999, "None");
        final AtomicReference<Boolean> failed = new AtomicReference<>();
        unknown.data.getDaily(new Date(), monitors -> failed.set(monitors == null));
        await(() -> failed.get() != null);
        assertTrue(failed.get());
        // a wrong token is refused too
        EnviApi.setServer(server.baseUrl(), "wrong");
        final AtomicReference<Boolean> refused = new AtomicReference<>();
        Advisory.getAdvisory(advisory -> refused.set(advisory == null));
        await(() -> refused.get() != null);
        assertTrue(refused.get());
        // Nothing reached the notification list during this test.
        assertFalse(server.notifications.size() > 0);
    }
}
