package daltara.max.apiadapter;

import daltara.max.apiadapter.network.ApiClient;

/**
 * Settings of the API client: the flavour of the app, the hours back of the latest data and
 * index requests, the server's base URL and token, and the FTP host of the map overlays. The app
 * sets them once at start.
 */
public class EnviApi {
    /**
     * These defaults apply until the app sets its values. flavor and token never become null
     * through their setters.
     */
    private static String flavor = "";
    private static Integer hoursBackLatestData_IndexStation = 3;
    private static String baseUrl = "http://localhost/";
    private static String token = "";
    private static String ftpHost = "localhost";
    private static int ftpPort = 21;

    public static String getFlavor() {
        return flavor;
    }

    public static void setFlavor(String flavor) {
        EnviApi.flavor = flavor == null ? "" : flavor;
    }

    public static Integer getHoursBackLatestData_IndexStation() {
        return hoursBackLatestData_IndexStation;
    }

    /**
     * Null is stored as given, with no check here.
     */
    public static void setHoursBackLatestData_IndexStation(Integer hoursBack) {
        hoursBackLatestData_IndexStation = hoursBack;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getToken() {
        return token;
    }

    /** Points the client at a server; the Retrofit service is rebuilt for it. */
    public static void setServer(String baseUrl, String token) {
        // Both fields change before ApiClient.rebuild(), which builds the service for this server.
        // A null token becomes an empty text.
        EnviApi.baseUrl = baseUrl;
        EnviApi.token = token == null ? "" : token;
        ApiClient.rebuild();
    }

    public static String getFtpHost() {
        return ftpHost;
    }

    public static int getFtpPort() {
        return ftpPort;
    }

    /**
     * Unlike setServer, this rebuilds nothing. The host is stored as given, null included.
     */
    public static void setFtpServer(String host, int port) {
        ftpHost = host;
        ftpPort = port;
    }
}
