package daltara.max.apiadapter.network;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.ApiServerVersion;
import daltara.max.apiadapter.models.DataSet;
import daltara.max.apiadapter.models.FactorsRangesResponse;
import daltara.max.apiadapter.models.IndexDataSet;
import daltara.max.apiadapter.models.MessageAlert;
import daltara.max.apiadapter.models.NotificationRootFCM;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.TimeServer;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit service for the envista server. Every path starts with a slash, so Retrofit resolves it
 * against the host root of the base URL and drops any path the base URL carries.
 */
public interface Api {

    /**
     * Same endpoint as getDataLatest but without an hours window, so the server's default range
     * applies.
     */
    @GET("/v1/envista/stations/{stationId}/data/latest")
    Call<DataSet> getResponseDataLatest(
            @Path("stationId") Integer stationId);

    /**
     * Returns the data response for the latest 8760 hours of data, otherwise known as the
     * latest data set
     *
     * @param stationId the station to get the response from
     * @return the response call object
     */
    @GET("/v1/envista/stations/{stationId}/data/latest?hoursback=8760")
    Call<DataSet> getDataLatest(
            @Path("stationId") Integer stationId);



    /**
     * Gets the index data for a particular station for the given day
     *
     * @param stationId the ID of the station to get the data for
     * @return RetroFit call with the returned data
     */
    @GET("/v1/envista/stations/{stationId}/index/daily/{dateStr}")
    Call<IndexDataSet> getIndexDaily(
            @Path("stationId") Integer stationId,
            @Path(value = "dateStr", encoded = true) String dateStr);


    /**
     * Gets the latest index data for a particular station
     *
     * @param stationId the id of the station to get the data for
     * @return RetroFit call with the returned data
     */
    @GET("/v1/envista/stations/{stationId}/index/latest")
    Call<IndexDataSet> getIndexLatest(
            @Path("stationId") Integer stationId);


    /**
     * Gets index fast data for a particular station for the daily data
     *
     * @param stationId the id of the station to get data for
     * @return RetroFit call with the returned data
     */
    @GET("/v1/envista/stations/{stationId}/indexFastSRV/daily/{dateStr}")
    Call<IndexDataSet> getIndexFastServiceDaily(
            @Path("stationId") Integer stationId,
            @Path(value = "dateStr", encoded = true) String dateStr);


    /**
     * Gets index service fast data for the last 8760 hours (1 year)
     *
     * @param stationId the station to get data for
     * @return RetroFit call with the returned data
     */
    @GET("/v1/envista/stations/{stationId}/indexFastSRV/latest?hoursBack=8760")
    Call<IndexDataSet> getIndexFastServiceLatest(
            @Path("stationId") Integer stationId);


    /**
     * Gets index fast data for the last 8760 hours (1 year)
     *
     * @param stationId the station to get data for
     * @return RetroFit call with the returned data
     */
    @GET("/v1/envista/stations/{stationId}/indexFast/latest?hoursBack=8760")
    Call<IndexDataSet> getIndexFastLatest(
            @Path("stationId") Integer stationId);


    /**
     * Gets the latest index data for all stations
     *
     * @return a RetroFit call with the index data of all stations
     */
    @GET("/v1/envista/stations/index/latest")
    Call<IndexDataSet> getIndexLatestAll();


    /**
     * Gets the data response for all data at a specific day
     *
     * @param stationId the ID of the station to get the data for
     * @param dateStr   the DateTime the data is targeting
     * @return A RetroFit call with the corresponding data
     */
    @GET("/v1/envista/stations/{stationId}/data/daily/{dateStr}")
    Call<DataSet> getDataDaily(
            @Path("stationId") Integer stationId,
            @Path(value = "dateStr", encoded = true) String dateStr);


    /**
     * Gets the Monthly data for the month related to the given date
     *
     * @param stationId the ID of the station to get the data for
     * @param dateStr   the dateTime of the month
     * @return A RetroFit call with the requested data
     */
    @GET("/v1/envista/stations/{stationId}/data/monthly/{dateStr}")
    Call<DataSet> getDataMonthly(
            @Path("stationId") Integer stationId,
            @Path(value = "dateStr", encoded = true) String dateStr);

    /**
     * value: The FROM date from which to request data
     * value: The TO datetime
     */
    @GET("/v1/envista/stations/{stationId}/data")
    Call<DataSet> getDataCustom(
            @Path("stationId") Integer stationId,
            @Query(value = "from", encoded = true) String from,
            @Query(value = "to", encoded = true) String to);

    /**
     * Parameters marked encoded are sent exactly as given, so callers must escape reserved
     * characters in dates themselves. toTimebase is escaped by Retrofit. A null value leaves that
     * parameter out of the query.
     */
    @GET("/v1/envista/stations/{stationId}/Average/")
    Call<DataSet> getDataAverage(
            @Path("stationId") Integer stationId,
            @Query(value = "from", encoded = true) String from,
            @Query(value = "to", encoded = true) String to,
            @Query(value = "fromTimebase", encoded = true) Integer fromTimebase,
            @Query("toTimebase") String toTimebase,
            @Query(value = "timeBeginning", encoded = true) Boolean timeBeginning,
            @Query(value = "includeSummary", encoded = true) Boolean includeSummary);

    /**
     * Gets the running average data of a channel for the given period
     */
    @GET("/v1/envista/stations/{stationId}/RunningAverage/{channelId}")
    Call<DataSet> getDataDailyRunningAverageByChannelId(
            @Path("stationId") Integer stationId,
            @Path("channelId") Integer channelId,
            @Query(value = "from", encoded = true) String from,
            @Query(value = "to", encoded = true) String to,
            @Query(value = "fromTimebase", encoded = true) Integer fromTimebase,
            @Query("toTimebase") Integer toTimebase,
            @Query(value = "reportTimebase", encoded = true) Integer reportTimebase,
            @Query(value = "timeBeginning", encoded = true) Boolean timeBeginning,
            @Query(value = "maxMin", encoded = true) Boolean maxMin,
            @Query(value = "precentValid", encoded = true) Integer precentValid,
            @Query(value = "useBackWard", encoded = true) Boolean useBackWard);

    /**
     * Gets the data for the running average by pollutant and hours back
     *
     * @param stationId   the ID of the station to get the data for
     * @param pollutantId the ID of the pollutant to use for calculating the running average
     * @param date        the requested date
     * @param hours       the number of hours in the average
     * @return a RetroFit call of the dataset for the values
     */
    @GET("/v1/envista/stations/{stationId}/runningAvg/{pollutantId}/daily/{dateStr}")
    Call<DataSet> getDataDailyRunningAvgByPollutant(
            @Path("stationId") Integer stationId,
            @Path("pollutantId") Integer pollutantId,
            @Path(value = "dateStr", encoded = true) String date,
            @Query(value = "hours", encoded = true) Integer hours);    //number of hours back


    /**
     * Gets the factor ranges
     *
     * @return a RetroFit Call
     */
    @GET("/v1/envista/Factors")
    Call<FactorsRangesResponse> getFactors();


    /**
     * Latitude and longitude are sent as decimal degrees with Double's default text form. target
     * names the pollutant the forecast is for.
     */
    @GET("/v1/envista/kml")
    Call<DataSet> getForecastByLatLongTarget(
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude,
            @Query("target") String target  //the pollutant target
    );


    /**
     * Gets the forecast messages
     *
     * @param active the requested message status
     * @return a RetroFit Call
     */
    @GET("/v1/envista/Messages")
    Call<List<MessageAlert>> getMessagesForecast(
            @Query(value = "status", encoded = true) @Nullable Boolean active);


    @GET
    Call<File> getKmlFile(
            @Url String url
    );


    /**
     * Works the same way as getKmlFile: the caller supplies the full location and a File converter
     * must be registered.
     */
    @GET
    Call<File> getZipFile(
            @Url String url
    );

    /**
     * Takes no parameters and returns the server's version model.
     */
    @GET("/v1/version")
    Call<ApiServerVersion> getApiServerVersion();

    /**
     * Server clock, which lets callers avoid relying on device time.
     */
    @GET("/v1/time")
    Call<TimeServer> getTimeServer();

    /**
     * When modelType is null Retrofit omits the query parameter, so the server chooses the model.
     */
    @GET("/v1/envista/Floods/ModelTime/")
    Call<TimeServer> getModelRunTime(
            @Query(value = "modelType", encoded = true) @Nullable Integer modelType
    );

    /**
     * Gets the advisory response from the server
     *
     * @return a retrofit response Call
     */
    @GET("/v1/envista/advisory")
    Call<Advisory> getAdvisory();


    /**
     * Creates a new user account on the server for a given station
     *
     * @param station a Station context
     * @return a RetroFit Call containing a station object
     */
    @POST("/users/new")
    Call<Station> createUser(
            @Body Station station);



    /**
     * Gets the advisory response from the server
     *
     * @param date The date to get advisories for
     */
    @GET("/v1/envista/advisory")
    Call<Advisory> getAdvisoryActiveByDate(
            @Query(value = "date", encoded = true) String date);

    /**
     * Single station by id. The list of all stations comes from getStations.
     */
    @GET("/v1/envista/stations/{stationId}")
    Call<Station> getStation(
            @Path("stationId") Integer stationId);


    /**
     * Endpoint for sending out Push Notifications for stations Set....
     *
     * @param notificationSet newSet of stations that will be sent
     * @return the server response
     */
    @POST("/v1/envista/Notification")
    Call<String> sendRealTimeNotification(
            @Body NotificationRootFCM notificationSet
    );

    /**
     * Sends out Mock push notifications
     *
     * @param notificationSet newSet of stations that will be sent
     * @return the server response
     */
    @POST("/v1/envista/NotificationMock")
    Call<String> sendRealTimeNotificationMock(
            @Body NotificationRootFCM notificationSet
    );

    /**
     * Posts a Station body to the error-log endpoint and expects a Station in reply.
     */
    @POST("/errorLog")
    Call<Station> SendErrorLog(
            @Body Station station);



    /**
     * Region Endpoints
     */

    @GET("/v1/envista/regions/{regionId}")
    Call<Region> getRegion(
            @Path("regionId") Integer regionId);


    /**
     * Fixed window of 8760 hours, which is 365 × 24, a one-year span. Use the overload below to
     * choose a different window.
     */
    @GET("/v1/envista/regions/{regionId}/data/latest?hoursBack=8760")
    Call<List<DataSet>> getRegionDataLatest(
            @Path("regionId") Integer regionId);


    /**
     * A null hoursBack drops the parameter, so the server's default window applies instead of
     * 8760.
     */
    @GET("/v1/envista/regions/{regionId}/data/latest")
    Call<List<DataSet>> getRegionDataLatest(
            @Path("regionId") Integer regionId,
            @Query("hoursBack") Integer hoursBack);


    /**
     * Same request as the Call overload, but it needs an RxJava 1 call adapter registered on the
     * Retrofit instance.
     */
    @GET("/v1/envista/regions/{regionId}/data/latest")
    Observable<List<DataSet>> getRegionDataLatestObservable(
            @Path("regionId") Integer regionId,
            @Query("hoursBack") Integer hoursBack);


    /**
     * Hard-coded one-year window. The overload below takes the window as a parameter.
     */
    @GET("/v1/envista/regions/{regionId}/index/latest?hoursBack=8760")
    Call<Region> getRegionIndexLatest(
            @Path("regionId") Integer regionId);


    @GET("/v1/envista/regions/{regionId}/index/latest")
    Call<Region> getRegionIndexLatest(
            @Path("regionId") Integer regionId,
            @Query("hoursBack") Integer hoursBack);


    /**
     * Same one-year window as getRegionIndexLatest, but it reads the indexFast resource.
     */
    @GET("/v1/envista/regions/{regionId}/indexFast/latest?hoursBack=8760")
    Call<Region> getRegionIndexFastLatest(
            @Path("regionId") Integer regionId);


    @GET("/v1/envista/regions/{regionId}/indexFast/latest")
    Call<Region> getRegionIndexFastLatest(
            @Path("regionId") Integer regionId,
            @Query("hoursBack") Integer hoursBack);


    /**
     * Same one-year window, reading the indexFastSRV resource.
     */
    @GET("/v1/envista/regions/{regionId}/indexFastSRV/latest?hoursBack=8760")
    Call<Region> getRegionIndexFastServiceLatest(
            @Path("regionId") Integer regionId);


    @GET("/v1/envista/regions/{regionId}/indexFastSRV/latest")
    Call<Region> getRegionIndexFastServiceLatest(
            @Path("regionId") Integer regionId,
            @Query("hoursBack") Integer hoursBack);


    /**
     * Returns every station as a plain JSON list.
     */
    @GET("/v1/envista/stations")
    Call<List<Station>> getStations();

    /**
     * getRegions and both observable variants below hit the same endpoint and differ only in the
     * type the body is decoded into.
     */
    @GET("/v1/envista/regions")
    Call<Regions> getRegions();



    /**
     * Decodes the body as the Regions model. RxJava 1 delivers the result.
     */
    @GET("/v1/envista/regions")
    Observable<Regions> getRegionsObservable();

    /**
     * Decodes the body as a bare array of Region. This only succeeds if the response body is a
     * JSON array.
     */
    @GET("/v1/envista/regions")
    Observable<List<Region>> getRegionsListObservable();
}
