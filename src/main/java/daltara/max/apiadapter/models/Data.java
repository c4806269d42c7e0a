/*
 * Fetches monitoring readings for one station, or for a whole region, through the Retrofit API
 * from ApiClient and writes them into the station's Monitor objects before handing them to a
 * listener. Each station method builds a date range or period and enqueues a call. On response it
 * walks station.getMonitors() so each monitor pulls its own channel out of the shared DataSet, and
 * callers then read values from the same Monitor instances they already hold. Region methods do
 * the same per DataSet by matching stationId against the region's stations. In the async methods
 * every response and failure path logs through LogUtil where needed and then calls the listener
 * once. The station is the only field and the only thing carried through a Parcel.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.ExceptionMy.ApiRequestException;
import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.LogUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Data implements Parcelable {
    /**
     * Reads back only the station, mirroring writeToParcel; read order and type must match what
     * writeToParcel writes, and the Station class loader lets the Parcel find Station's creator.
     */
    protected Data(Parcel in) {
        station = in.readParcelable(Station.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract so Android can rebuild a Data from a Parcel; newArray
     * only allocates, leaving every slot null.
     */
    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Station whose monitors every station-level request fills in; callbacks read this field when
     * the response arrives, not when the call is made.
     */
    protected Station station;

    public Data(Station station) {
        this.station = station;
    }

    /**
     * Stores nothing from region and leaves station null; the region methods take their Region as
     * a parameter and do not read station.
     */
    public Data(Region region) {

    }


    public interface DataReceivedListener {
        void onDataReceivedListener(DataSet dataSet);
    }

    /**
     * Receives the station's monitor list after getLatest; the list is null only when the request
     * fails in onFailure.
     */
    public interface DataLatestReceivedListener {
        void onDataLatestReceivedListener(List<Monitor> monitorsList);
    }

    /**
     * Shared by the daily, hour-range, average and monthly calls; depending on the path the list
     * is the station's monitors or null, as noted on each method.
     */
    public interface DataDailyReceivedListener {

        void onDataDailyReceivedListener(List<Monitor> monitorsList);
    }

    /**
     * Receives the single Monitor whose running-average values were requested, looked up again
     * from the station.
     */
    public interface DataDailyRunningAvgByPollutantReceivedListener {
        void onDataDailyRunningAvgByPollutantReceivedListener(Monitor monitor);
    }

    /**
     * Fills each monitor's latest value from one DataSet request and passes station.getMonitors()
     * to the listener. An unsuccessful HTTP response or an empty body still passes the monitors,
     * which keep whatever latest values they had before; only a transport failure passes null.
     */
    public void getLatest(final DataLatestReceivedListener dataLatestReceivedListener) {

        // The Bangkok flavor makes no request and returns the monitors as they are, so any latest
        // values must already be on them; every other flavor goes on to the network call.
        switch (EnviApi.getFlavor()) {
            case "Bangkok":
                dataLatestReceivedListener.onDataLatestReceivedListener(station.getMonitors());
                return;
        }

        Call<DataSet> call =
                ApiClient.getApi().
                        getDataLatest(station.getStationId());
        call.enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        DataSet dataSet = response.body();
                        if(dataSet == null){
                            dataLatestReceivedListener.onDataLatestReceivedListener(station.getMonitors());
                            return;
                        }
                        // Each monitor gets a new MonitorValue built from the whole DataSet and
                        // its own channel id, so one response serves all monitors and each value
                        // picks out its channel.
                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorLatestValue(new MonitorValue(dataSet, monitor.getChannelId()));
                        }
                        dataLatestReceivedListener.onDataLatestReceivedListener(station.getMonitors());
                        return;
                    }
                    dataLatestReceivedListener.onDataLatestReceivedListener(station.getMonitors());
                } else {
                    // The URL, HTTP code, message and error body are logged so a failed request
                    // can be traced; the listener is still answered below.
                    LogUtil.e("getLatest NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataLatestReceivedListener.onDataLatestReceivedListener(station.getMonitors());
                }
            }


            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getLatest " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                // The only path in this method that sends null, so listeners must check for it
                // before using the list.
                dataLatestReceivedListener.onDataLatestReceivedListener(null);
            }
        });
    }

    /**
     * Requests the latest values for all stations of region in one call, sending
     * region.getRegionId() and the optional regionId, which may be null. Each returned DataSet is
     * written into the monitors of the station with the same id. The listener gets the same region
     * object on every path, including failure, so success shows only in the updated monitor values
     * and the log.
     */
    public void getLatestDataAllByRegionId(final Region region, @Nullable Integer regionId, final Region.RegionDataLatestReceivedListener regionDataLatestReceivedListener) {

        Call<List<DataSet>> call =
                ApiClient.getApi().
                        getRegionDataLatest(region.getRegionId(), regionId);
        call.enqueue(new Callback<List<DataSet>>() {
            @Override
            public void onResponse(Call<List<DataSet>> call, Response<List<DataSet>> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        List<DataSet> dataSetsList = response.body();
                        if (dataSetsList != null) {

                            // Stations are matched by int equality of stationId; the inner loop
                            // does not stop at a hit, so if two stations share an id the last one
                            // in the list is used.
                            for (DataSet dataSet : dataSetsList) {
                                Station station = new Station();


                                for (Station stationDB : region.getStationsList()
                                        ) {
                                    if (dataSet.stationId == stationDB.getStationId()) {
                                        station = stationDB;
                                    }
                                }


                                if(station == null) continue;

                                // Each monitor gets a MonitorValue from the set's station id, its
                                // regionDataLatestDateEntry and the monitor's own channel id.
                                for (Monitor monitor : station.getMonitors()) {
                                    monitor.setMonitorLatestValue(new MonitorValue(dataSet.stationId, dataSet.regionDataLatestDateEntry, monitor.getChannelId()));

                                }
                                int timeBase = station.getTimeBase();
                            }

                            regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                            return;
                        }
                        regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                        return;
                    }
                    regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                } else {
                    LogUtil.e("getLatestDataAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    try {
                        // string() reads the error body stream and can throw IOException; catching
                        // it here keeps the listener call below reachable.
                        LogUtil.e("getLatestDataAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
                }
            }

            // Linear search returning the first station of region with the given id, or null when
            // none matches.
            @Nullable
            private Station getStationByStationId(int stationId) {
                for (Station station : region.getStationsList()
                        ) {
                    if (stationId == station.getStationId()) {
                        return station;
                    }
                }
                return null;
            }

            // Linear search over dataSetList returning the first DataSet for the given station id,
            // or null when none matches.
            @Nullable
            private DataSet getDataSetByStationId(int stationId, List<DataSet> dataSetList) {
                for (DataSet dataSet : dataSetList
                        ) {
                    if (dataSet.stationId == stationId) {
                        return dataSet;
                    }
                }
                return null;
            }


            @Override
            public void onFailure(Call<List<DataSet>> call, Throwable t) {
                LogUtil.e("getLatestDataAllByRegionId " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                // A transport failure still hands back the region, with its monitors as they were
                // before this call.
                regionDataLatestReceivedListener.onRegionDataLatestReceivedListener(region);
            }
        });
    }

    /**
     * Blocking counterpart of the listener version: execute() runs the request on the calling
     * thread, so on Android it must be called off the main thread. It updates the monitors of
     * region in place and returns that same object on every path. An IOException from execute() is
     * printed and the region comes back unchanged.
     */
    public Region getLatestDataAllByRegionId(final Region region, @Nullable Integer regionId) {



        Call<List<DataSet>> call =
                ApiClient.getApi().
                        getRegionDataLatest(region.getRegionId(), regionId);
        try {
            Response<List<DataSet>> response = call.execute();


                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        List<DataSet> dataSetsList = response.body();
                        if (dataSetsList != null) {

                            // Same matching as the async version: int equality on stationId, with
                            // the last matching station winning.
                            for (DataSet dataSet : dataSetsList) {
                                Station station = new Station();


                                for (Station stationDB : region.getStationsList()
                                        ) {
                                    if (dataSet.stationId == stationDB.getStationId()) {
                                        station = stationDB;
                                    }
                                }


                                if(station == null) continue;

                                for (Monitor monitor : station.getMonitors()) {
                                    monitor.setMonitorLatestValue(new MonitorValue(dataSet.stationId, dataSet.regionDataLatestDateEntry, monitor.getChannelId()));

                                }
                            }

                            return region;
                        }
                        return region;
                    }
                    return region;
                } else {
                    LogUtil.e("getLatestDataAllByRegionId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    return region;
                }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return region;


    }

    /**
     * Requests one day of readings for the station, with the day formatted by
     * DateParts.toString(), and loads each monitor's value list from the DataSet. An unsuccessful
     * response or an empty body passes null; a transport failure passes the monitors with their
     * earlier lists.
     */
    public void getDaily(Date date, final DataDailyReceivedListener dataDailyReceivedListener) {

        DateParts dateParts = new DateParts(date);
        Call<DataSet> call =
                ApiClient.getApi().
                        getDataDaily(station.getStationId(),
                                dateParts.toString());
        call.enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet dataSet = response.body();
                        // setMonitorValuesList gets the full DataSet plus the monitor's channel
                        // id, so each monitor extracts its own series from the shared response.
                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorValuesList(dataSet, monitor.getChannelId());
                        }
                        int timeBase = station.getTimeBase();
                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                        return;
                    }
                    dataDailyReceivedListener.onDataDailyReceivedListener(null);
                } else {
                    LogUtil.e("getDaily NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyReceivedListener.onDataDailyReceivedListener(null);
                }
            }


            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDaily " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
            }
        });
    }

    /**
     * Requests readings from fromDate spanning range hours, which may be negative; a null range
     * falls back to getDaily for fromDate. The callback rules match getDaily: null on an
     * unsuccessful response or empty body, and the monitors on a transport failure.
     */
    public void getDataFromDate_RangeHours(Date fromDate, Integer range, final DataDailyReceivedListener dataDailyReceivedListener) {

        if(range == null){
            getDaily(fromDate,dataDailyReceivedListener);
            return;
        }

        // Both bounds use the yyyy/MM/dd'T'HH:mm pattern, so seconds and smaller parts of fromDate
        // are dropped.
        String fromStr = DateUtils.dateToString(fromDate, "yyyy/MM/dd'T'HH:mm");


        Calendar c = Calendar.getInstance();
        c.setTime(fromDate);
        // Calendar.add shifts the end by range hours and rolls across day and month bounds. For
        // example, 10:00 with range 3 gives 13:00. With range -3 it gives 07:00, and the swap
        // below turns that into a 07:00 to 10:00 window.
        c.add(Calendar.HOUR_OF_DAY, range);
        String toStr = DateUtils.dateToString(c.getTime(), "yyyy/MM/dd'T'HH:mm");

        // a negative range reaches back in time, so the bounds are swapped
        if(range < 0){
            String strTmp = fromStr;
            fromStr = toStr;
            toStr = strTmp;
        }

        LogUtil.e("fromDate:"+fromDate+" range:"+range+" fromStr-"+fromStr+" toStr-"+toStr);

        Call<DataSet> call =
                ApiClient.getApi().
                        getDataCustom(station.getStationId(),
                                fromStr,
                                toStr
                                );
        call.enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet dataSet = response.body();
                        for (Monitor monitor : station.getMonitors()) {
                                monitor.setMonitorValuesList(dataSet, monitor.getChannelId());
                        }
                        int timeBase = station.getTimeBase();
                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                        return;
                    }
                    ApiRequestException apiRequestException = new ApiRequestException(response);
                    dataDailyReceivedListener.onDataDailyReceivedListener(null);
                } else {
                    LogUtil.e("getDaily NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyReceivedListener.onDataDailyReceivedListener(null);
                }
            }


            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDaily " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
            }
        });
    }

    /**
     * Requests averages between dateFrom and dateTo, both formatted by DateParts.toString(). The
     * station's own time base is sent as an int and the requested timeBase as a string. timeBase
     * must not be null because toString() is called on it. Every path hands the monitors to the
     * listener and never null.
     */
    public void getDataAverage(Date dateFrom, Date dateTo, Integer timeBase, final DataDailyReceivedListener dataDailyReceivedListener) {

        DateParts datePartsFrom = new DateParts(dateFrom);
        DateParts datePartsTo = new DateParts(dateTo);

        Call<DataSet> call =
                ApiClient.getApi().
                        getDataAverage(station.getStationId(),
                                datePartsFrom.toString(),
                                datePartsTo.toString(),
                                station.getTimeBase(),
                                timeBase.toString(),
                                false,
                                true);
        call.enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet dataSet = response.body();
                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorValuesList(dataSet, monitor.getChannelId());
                        }
                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                        return;
                    }
                    // An empty body or a failed request still passes the monitors, which keep
                    // their previous value lists.
                    dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                } else {
                    LogUtil.e("getDataAverage NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                }
            }


            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDataAverage " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
            }
        });
    }

    /**
     * Averages one calendar day at the requested timeBase and builds its window itself rather than
     * with DateParts; the listener rules are the same as getDataAverage.
     */
    public void getDataDailyAverage(Date date, Integer timeBase, final DataDailyReceivedListener dataDailyReceivedListener) {
        String fromStr, toStr;


        Calendar c = Calendar.getInstance();
        // station.getTimeBase() is added as minutes to the cleared time of date. If clearTime
        // yields 00:00 and the time base is 15, the start is 00:15. Adding a day and clearing the
        // time again makes the end the next day's 00:00.
        c.setTime(DateUtils.clearTime(date));
        c.add(Calendar.MINUTE,station.getTimeBase());
        fromStr = DateUtils.dateToString(c.getTime(),"yyyy/MM/dd'T'HH:mm");

        c.add(Calendar.DAY_OF_MONTH,1);
        toStr = DateUtils.dateToString(DateUtils.clearTime(c.getTime()),"yyyy/MM/dd'T'HH:mm");

        LogUtil.e("getDataDailyAverage: timeBase:"+station.getTimeBase()+"->"+timeBase+" fromStr-"+fromStr+" toStr-"+toStr);

        Call<DataSet> call =
                ApiClient.getApi().
                        getDataAverage(station.getStationId(),
                                fromStr,
                                toStr,
                                station.getTimeBase(),
                                timeBase.toString(),
                                false,
                                true);
        call.enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet dataSet = response.body();
                        // Same per-channel fill as getDataAverage; the listener gets the monitors
                        // on every path.
                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorValuesList(dataSet, monitor.getChannelId());
                        }
                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                        return;
                    }
                    dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                } else {
                    LogUtil.e("getDataAverage NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                }
            }


            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDataAverage " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
            }
        });
    }

    /**
     * Requests a running average for one monitor's channel over date and the following day, then
     * stores it on the station's monitor with that channel id. That monitor goes to the listener
     * on every path. The lookup goes through station.getMonitorByChannelId, so the monitor
     * argument only supplies channel and pollutant ids.
     */
    public void getDataDailyRunningAverageByChannelId(final @NonNull Monitor monitor, Date date, final DataDailyRunningAvgByPollutantReceivedListener dataDailyRunningAvgByPollutantReceivedListener) {
        // Running-average window in hours; it is sent as minutes below, so 8 becomes 480 and the
        // 24-hour case becomes 1440.
        Integer rAvgPeriodInHours = 8;

        Boolean zbbase = false;
        Boolean maxMin = null;
        Integer percentValid = 75;

        Boolean calcByDay = true;


        switch (EnviApi.getFlavor())
        {
            case "Wisconsin" :
                zbbase = false;
                break;
        }


        // fromStr is the day of date and toStr the next calendar day, both as yyyy-MM-dd, so the
        // time of day in date plays no part.
        String fromStr = DateUtils.dateToString(date,"yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE,1);
        String toStr = DateUtils.dateToString(c.getTime(),"yyyy-MM-dd");

        // Pollutant ids 21 and 22 use a 24-hour window; every other id keeps the 8-hour default.
        switch (monitor.getPollutantId())
        {
            case 21:
            case 22:
                rAvgPeriodInHours = 24;
                break;
        }

        Call<DataSet> call =
                ApiClient.getApi().
                        getDataDailyRunningAverageByChannelId(
                                station.getStationId(),
                                monitor.getChannelId(),
                                fromStr,
                                toStr,
                                station.getTimeBase(),
                                rAvgPeriodInHours*60,
                                60,
                                zbbase,
                                maxMin,
                                percentValid,
                                calcByDay
                        );
        call.enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet dataSet = response.body();
                        // A missing dateEntryList leaves the monitor untouched, but the listener
                        // is still answered with it.
                        if(dataSet == null || dataSet.dateEntryList == null){
                            dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByChannelId(monitor.getChannelId()));
                            return;
                        }
                        // The stored values come from the whole DataSet plus the channel id,
                        // applied to the station's own instance rather than the monitor argument.
                        station.getMonitorByChannelId(monitor.getChannelId()).setMonitorValuesListRunningAvg(dataSet, monitor.getChannelId());

                        dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByChannelId(monitor.getChannelId()));

                        return;
                    }
                    dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByChannelId(monitor.getChannelId()));
                } else {
                    LogUtil.e("getDataDailyRunningAverageByChannelId NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByChannelId(monitor.getChannelId()));
                }
            }


            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDataDailyRunningAverageByChannelId " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByChannelId(monitor.getChannelId()));
            }
        });
    }

    /**
     * Requests a running average by pollutant id rather than channel, for the day from
     * DateParts.toString(). Unlike the channel version, the window is sent in hours: 8, or 24 for
     * ids 21 and 22. The result is taken from dataSet.monitorValuesListRunningAvg and set on the
     * monitor found with getMonitorByPollutantId, which also goes to the listener on every path.
     */
    private void getDataDailyRunningAvgByPollutant(int pollutantId, Date date, final DataDailyRunningAvgByPollutantReceivedListener dataDailyRunningAvgByPollutantReceivedListener) {
        DateParts datePartsFrom = new DateParts(date);
        Integer rAvgPeriodInHours = 8;

        switch (pollutantId)
        {
            case 21:
            case 22:
                rAvgPeriodInHours = 24;
                break;
        }

        Call<DataSet> call =
                ApiClient.getApi().
                        getDataDailyRunningAvgByPollutant(station.getStationId(),
                                pollutantId,
                                datePartsFrom.toString(),
                                rAvgPeriodInHours);
        call.enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet dataSet = response.body();
                        // A null running-average list leaves the monitor as it was and still
                        // answers the listener.
                        if(dataSet == null || dataSet.monitorValuesListRunningAvg == null){
                            dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByPollutantId(pollutantId));
                            return;
                        }
                        station.getMonitorByPollutantId(pollutantId).setMonitorValuesListRunningAvg(dataSet.monitorValuesListRunningAvg);

                        dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByPollutantId(pollutantId));

                        return;
                    }
                    dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByPollutantId(pollutantId));
                } else {
                    LogUtil.e("getDataDailyRunningAvgByPollutant NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByPollutantId(pollutantId));
                }
            }


            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getDataDailyRunningAvgByPollutant " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyRunningAvgByPollutantReceivedListener.onDataDailyRunningAvgByPollutantReceivedListener(station.getMonitorByPollutantId(pollutantId));
            }
        });
    }

    /**
     * Requests a month of readings keyed by DateParts.toStringYearMonth() and fills each monitor's
     * value list. The listener rules are the same as getDaily: null on an unsuccessful response or
     * empty body, and the monitors on a transport failure.
     */
    public void getMonthly(Date date, final DataDailyReceivedListener dataDailyReceivedListener) {
        DateParts dateParts = new DateParts(date);
        Call<DataSet> call =
                ApiClient.getApi().
                        getDataMonthly(station.getStationId(),
                                dateParts.toStringYearMonth());
        call.enqueue(new Callback<DataSet>() {
            @Override
            public void onResponse(Call<DataSet> call, Response<DataSet> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        DataSet dataSet = response.body();
                        for (Monitor monitor : station.getMonitors()) {
                            monitor.setMonitorValuesList(dataSet, monitor.getChannelId());
                        }
                        int timeBase = station.getTimeBase();
                        dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
                        return;
                    }
                    dataDailyReceivedListener.onDataDailyReceivedListener(null);
                } else {
                    LogUtil.e("getMonthly NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message() + " " + response.errorBody());
                    dataDailyReceivedListener.onDataDailyReceivedListener(null);
                }
            }


            @Override
            public void onFailure(Call<DataSet> call, Throwable t) {
                LogUtil.e("getMonthly " + t.getMessage() + " " + call.request().url() + " " + t.toString());
                t.printStackTrace();
                dataDailyReceivedListener.onDataDailyReceivedListener(station.getMonitors());
            }
        });
    }

    /**
     * Writes only the station, with flags 0; this must stay in step with the Parcel constructor,
     * which reads it back in the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.station, 0);
    }
}
