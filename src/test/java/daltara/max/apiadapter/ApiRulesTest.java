/*
 * Checks, without any network, the rules the API models keep: which pollutant ids are index ids,
 * how stations sort by index, by value and by name, and how monitors and index entries are
 * ordered. It also covers how range bands are found and merged, how an index entry is read, and
 * how the authorization header is built. Stations are parsed from JSON with Gson. indexed() gives
 * a station with no monitors and an index entry whose list holds NO2 at index 90 and PM10 at a
 * chosen index.
 */
package daltara.max.apiadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory.StationsComparatorType;
import daltara.max.apiadapter.models.FactorsRangesResponse;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.bao.MonitorRange;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.security.AuthHeader;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the API client's jobs rest on, without a server. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    /**
     * The json argument must be one or more complete JSON members with no leading comma, since it
     * is pasted after the name field.
     */
    private static Station station(int id, String name, String json) {
        return new Gson().fromJson("{\"stationId\":" + id + ",\"name\":\"" + name + "\"," + json + "}", Station.class);
    }

    private static Station indexed(int id, double worst, double pm10) {
        Station s = station(id, "S" + id, "\"monitors\":[]");
        s.setIndexLatest(ApiClient.getGson().fromJson(index(worst, pm10), IndexDateEntry.class));
        return s;
    }

    /**
     * worst becomes the entry's own index and pm10 the PM10 item's index; the PM10 item's value is
     * null.
     */
    private static String index(double worst, double pm10) {
        return "{\"datetime\":\"2026-12-01T10:00:00+02:00\",\"color\":\"#ff0000\",\"description\":\"Bad\","
                + "\"pollutant\":\"PM10_24h\",\"pollutantId\":22,\"value\":80.5,\"index\":" + worst + ",\"stationId\":7,"
                + "\"indexes\":[{\"color\":\"#00ff00\",\"description\":\"Good\",\"pollutant\":\"NO2\",\"pollutantId\":1,\"value\":12,\"index\":90},"
                + "{\"color\":\"#ff0000\",\"description\":\"Bad\",\"pollutant\":\"PM10\",\"pollutantId\":22,\"value\":null,\"index\":" + pm10 + "}]}";
    }

    private static List<Integer> ids(List<Station> stations) {
        List<Integer> ids = new ArrayList<>();
        for (Station s : stations) ids.add(s.getStationId());
        return ids;
    }

    @Test
    public void indexIdsTranslateToPollutants() {
        assertTrue(PollutantUtils.isIndexPollutant(321));
        assertTrue(PollutantUtils.isIndexPollutant(22321));
        assertTrue(!PollutantUtils.isIndexPollutant(22) && !PollutantUtils.isIndexPollutant(null));
        // An id ending in 321 is an index id: the leading digits give the pollutant, 9 here, while
        // 321 alone has none and yields null.
        assertEquals(Integer.valueOf(9), PollutantUtils.getPollutantIdFromIndexPollId(9321));
        assertNull(PollutantUtils.getPollutantIdFromIndexPollId(321));
        // 1321 picks the NO2 item of the list, index 90, while 321 picks the entry's own worst
        // index, 20.
        assertEquals(90.0, indexed(1, 20, 40).getIndexByPollutantId(1321).getIndexValue(), 0);
        assertEquals(20.0, indexed(1, 20, 40).getIndexByPollutantId(321).getIndexValue(), 0);
    }

    @Test
    public void stationsSortWorstFirstByRegionAndValuesLast() {
        // Station 3 carries -9999, the value that marks a missing reading; a null value is read as
        // it at the end of the index entry test.
        List<Station> stations = new ArrayList<>(Arrays.asList(indexed(1, 50, 60), indexed(2, 10, 70), indexed(3, -9999, 0), indexed(4, 30, 5)));
        // appollution: a lower index is worse
        Collections.sort(stations, StationsComparatorFactory.getStationsComparator(StationsComparatorType.Value_IndexOrMonitor, "appollution", 321));
        // Lower comes first: 10 for station 2, 30 for 4, 50 for 1, and the -9999 of station 3 goes
        // last rather than first.
        assertEquals(Arrays.asList(2, 4, 1, 3), ids(stations));
        Collections.sort(stations, StationsComparatorFactory.getStationsComparator(StationsComparatorType.Value_IndexOrMonitor, "Northlincs", 22321));
        // With 22321 and the second client name, the PM10 index is used and higher comes first:
        // 70, 60, 5, then 0.
        assertEquals(Arrays.asList(2, 1, 4, 3), ids(stations));

        String pm10 = "\"monitors\":[{\"channelId\":1,\"pollutantId\":22,\"monitorLatestValue\":{\"value\":%s,\"valid\":true}}]";
        List<Station> byValue = new ArrayList<>(Arrays.asList(station(5, "b", String.format(pm10, "20")),
                station(6, "C", "\"monitors\":[]"), station(7, "a", String.format(pm10, "45"))));
        Collections.sort(byValue, StationsComparatorFactory.getStationsComparator(StationsComparatorType.Value_IndexOrMonitor, "appollution", 22));
        // Sorted by PM10 value, 45 comes before 20, and station 6, which has no PM10 monitor, goes
        // last.
        assertEquals(Arrays.asList(7, 5, 6), ids(byValue));
        Collections.sort(byValue, StationsComparatorFactory.getNAME_SORT_StationsComparator());
        // The name sort ignores case, so a, b, C comes out as stations 7, 5, 6.
        assertEquals(Arrays.asList(7, 5, 6), ids(byValue));
    }

    @Test
    public void monitorsAndIndexesSortByPollutantOrder() {
        Station s = station(1, "S", "\"monitors\":[{\"channelId\":1,\"pollutantId\":1},{\"channelId\":2,\"pollutantId\":15},"
                + "{\"channelId\":3,\"pollutantId\":22},{\"channelId\":4,\"pollutantId\":2}]");
        List<Integer> order = Arrays.asList(1, 2, 22);
        // The pollutant given first leads, then the listed order, then pollutants not listed, such
        // as 15. The assertion after it shows the order list is not changed.
        s.sortMonitorsByPollIdsList(22, order);
        List<Integer> sorted = new ArrayList<>();
        for (Monitor m : s.getMonitors()) sorted.add(m.getPollutantId());
        assertEquals(Arrays.asList(22, 1, 2, 15), sorted);
        assertEquals(Arrays.asList(1, 2, 22), order);

        Station i = indexed(2, 20, 40);
        i.sortMonitorsByPollIdsList(22321, Arrays.asList(321, 1321, 22321));
        // The same call also reorders the index entry's list, bringing PM10, id 22, from second
        // place to first for 22321.
        assertEquals(Integer.valueOf(22), i.getIndexLatest().getIndexes().get(0).getPollutantId());
    }

    @Test
    public void rangesFindTheBandOfAValue() {
        String band = "{\"Description\":\"%s\",\"color\":\"%s\",\"indexLower\":%s,\"indexUpper\":%s,\"valueLower\":%s,\"valueUpper\":%s}";
        String json = "{\"indexType\":1,\"data\":[{\"Timebase\":60,\"Id\":22,\"Name\":\"PM10\",\"Factors\":["
                + String.format(band, "Good", "#00ff00", 100, 67, 0, 50) + ","
                + String.format(band, "Fair", "#ffff00", 67, 34, 50, 100) + ","
                + String.format(band, "Poor", "#ff8000", 34, 0, 100, 200) + ","
                + String.format(band, "Bad", "#ff0000", 0, -200, 200, 400) + "]}]}";
        MonitorsRangesInfo info = new MonitorsRangesInfo(new Gson().fromJson(json, FactorsRangesResponse.class));
        MonitorRangeInfo pm10 = info.getMonitorRangeInfoByPolId(22);
        // Lower bounds are inclusive and upper ones exclusive: 50 is Fair, not Good. 400, the top
        // of Bad, matches no band, and neither does -9999.
        assertEquals("Good", pm10.getMonitorRangeByValue(0.0).getDescription());
        assertEquals("Fair", pm10.getMonitorRangeByValue(50.0).getDescription());
        assertEquals("Bad", pm10.getMonitorRangeByValue(399.0).getDescription());
        assertNull(pm10.getMonitorRangeByValue(-9999.0));
        assertNull(pm10.getMonitorRangeByValue(400.0));

        // neighbours of one colour merge into one band, the last band kept
        pm10.getMonitorRanges().getMonitorRangesList().get(1).setColor("#00ff00");
        // Giving Fair the colour of Good makes the two neighbours merge into one band from 0 to
        // 100, so four bands become three.
        List<MonitorRange> merged = pm10.getMonitorRanges().buildTvahOrBadid().getMonitorRangesList();
        assertEquals(3, merged.size());
        assertEquals(100.0, merged.get(0).getValueUpper(), 0);
        assertEquals("Bad", merged.get(2).getDescription());

        // a scale of two bands still finds its band
        String two = "{\"indexType\":1,\"data\":[{\"Timebase\":60,\"Id\":1,\"Name\":\"NO2\",\"Factors\":["
                + String.format(band, "Good", "#00ff00", 100, 50, 0, 40) + ","
                + String.format(band, "Bad", "#ff0000", 50, 0, 40, 400) + "]}]}";
        MonitorRangeInfo no2 = new MonitorsRangesInfo(new Gson().fromJson(two, FactorsRangesResponse.class)).getMonitorRangeInfoByPolId(1);
        // This two-band scale answers false here, yet 60 still lands in the 40 to 400 band.
        assertFalse(no2.getMonitorRanges().isTvah_NotBadid());
        assertEquals("Bad", no2.getMonitorRangeByValue(60.0).getDescription());
    }

    @Test
    public void indexEntryIsReadWithWorstIndexAndItsList() {
        IndexDateEntry entry = ApiClient.getGson().fromJson(index(35.4, 35.4), IndexDateEntry.class);
        IndexValue worst = entry.getWorstIndex();
        assertEquals("PM10", worst.getPollutantName());
        assertEquals(Integer.valueOf(22), worst.getPollutantId());
        // The entry's own fields make the worst index: PM10, id 22, and 35.4 comes back as the
        // Integer 35 for this client name.
        assertEquals(Integer.valueOf(35), worst.getIndexValue("appollution"));
        assertEquals(Integer.valueOf(7), entry.getStationId());
        // The offset written in the datetime is applied, giving this UTC count of epoch
        // milliseconds.
        assertEquals(1796112000000L, entry.getDate().getTime());
        assertEquals(2, entry.getIndexes().size());
        // The PM10 item's null value is read as -9999.
        assertEquals(-9999, entry.getIndexes().get(1).getValue(), 0);
    }

    @Test
    public void authorizationHeaderIsTokenOrBasic() {
        assertEquals("ApiToken tok", new AuthHeader("tok").getAuthHeaderDetails());
        // A token gives the ApiToken form; a user and password give the Basic form with the pair
        // encoded.
        assertEquals("Basic dTpw", new AuthHeader("u", "p").getAuthHeaderDetails());
    }
}
