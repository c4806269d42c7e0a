package envista;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Envista REST server that the app's API client calls: a small JDK HttpServer
 * answering the client's endpoints from EnvistaData. Start it with start(port, token), port 0 for a
 * free one; main starts it for a person: EnvistaServer [port] [token].
 */
public class EnvistaServer {
    private static final ZoneId ZONE = ZoneId.systemDefault();

    private final EnvistaData data = new EnvistaData(Instant.now());
    private final String token;
    private final HttpServer server;
    /** The notifications that were asked to be sent. */
    public final List<JsonObject> notifications = new ArrayList<>();

    public EnvistaServer(int port, String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static EnvistaServer start(int port, String token) throws IOException {
        EnvistaServer envista = new EnvistaServer(port, token);
        envista.server.start();
        return envista;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        EnvistaServer envista = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "");
        System.out.println("Envista stand-in at " + envista.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            if (!token.isEmpty() && !("ApiToken " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                body = error("not authorised");
            } else {
                Object answer = route(exchange);
                if (answer == null) {
                    status = 404;
                    body = error("not found");
                } else {
                    body = answer instanceof String ? (String) answer : answer.toString();
                }
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = error(e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error.toString();
    }

    private Object route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        Matcher m;
        if (exchange.getRequestMethod().equals("POST")) {
            if (path.equals("/v1/envista/Notification")) return notification(exchange);
            return null;
        }
        if (path.equals("/v1/time")) return time(Instant.now());
        if (path.equals("/v1/envista/regions")) {
            JsonObject regions = new JsonObject();
            regions.add("regions", data.regions());
            return regions;
        }
        if ((m = match("/v1/envista/regions/(\\d+)", path)) != null) return data.region(Integer.parseInt(m.group(1)));
        if ((m = match("/v1/envista/regions/(\\d+)/data/latest", path)) != null) return regionDataLatest(m, q);
        if ((m = match("/v1/envista/regions/(\\d+)/index(Fast|FastSRV)?/latest", path)) != null) return regionIndexLatest(m, q);
        if ((m = match("/v1/envista/stations/(\\d+)(/.*)?", path)) != null) {
            JsonObject station = data.station(Integer.parseInt(m.group(1)));
            return station == null ? null : stationRoute(station, m.group(2) == null ? "" : m.group(2), q);
        }
        if (path.equals("/v1/envista/Factors")) {
            JsonObject factors = new JsonObject();
            factors.addProperty("indexType", 1);
            factors.add("data", data.root.get("factors"));
            return factors;
        }
        if (path.equals("/v1/envista/advisory")) return advisory();
        if (path.equals("/v1/envista/Messages")) return messages(q.get("status"));
        if (path.equals("/v1/envista/Floods/ModelTime")) return modelTime(q.get("modelType"));
        if (path.equals("/v1/envista/kml")) return forecast(q);
        return null;
    }

    private Object stationRoute(JsonObject station, String rest, Map<String, String> q) {
        Matcher m;
        Instant latest = data.latestHour();
        if (rest.isEmpty()) return station;
        if (rest.equals("/data/latest")) return dataSet(station, hours(latest, latest));
        if ((m = match("/data/daily/(.+)", rest)) != null) {
            Instant day = LocalDate.parse(m.group(1), DateTimeFormatter.ofPattern("yyyy/MM/dd")).atStartOfDay(ZONE).toInstant();
            return dataSet(station, hours(day, day.plus(23, ChronoUnit.HOURS)));
        }
        if ((m = match("/data/monthly/(.+)", rest)) != null) {
            YearMonth month = YearMonth.parse(m.group(1), DateTimeFormatter.ofPattern("yyyy/MM"));
            Instant from = month.atDay(1).atStartOfDay(ZONE).toInstant();
            return dataSet(station, hours(from, month.plusMonths(1).atDay(1).atStartOfDay(ZONE).toInstant().minus(1, ChronoUnit.HOURS)));
        }
        if (rest.equals("/data")) return dataSet(station, hours(date(q.get("from")), date(q.get("to"))));
        if (rest.equals("/Average")) return average(station, q);
        if ((m = match("/RunningAverage/(\\d+)", rest)) != null) return runningAverage(station, Integer.parseInt(m.group(1)), q);
        return null;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The client's dates: yyyy/MM/dd'T'HH:mm, yyyy/MM/dd or yyyy-MM-dd, in this machine's zone. */
    static Instant date(String text) {
        if (text == null) throw new IllegalArgumentException("date missing");
        String t = text.replace('-', '/');
        if (t.contains("T")) return LocalDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy/MM/dd'T'HH:mm")).atZone(ZONE).toInstant();
        return LocalDate.parse(t, DateTimeFormatter.ofPattern("yyyy/MM/dd")).atStartOfDay(ZONE).toInstant();
    }

    static String iso(Instant time) {
        return OffsetDateTime.ofInstant(time, ZONE).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private static JsonObject time(Instant time) {
        JsonObject answer = new JsonObject();
        answer.addProperty("systemdatetime", iso(time));
        return answer;
    }

    /** The whole hours from..to that have readings. */
    private List<Instant> hours(Instant from, Instant to) {
        List<Instant> hours = new ArrayList<>();
        Instant hour = from.truncatedTo(ChronoUnit.HOURS);
        if (hour.isBefore(from)) hour = hour.plus(1, ChronoUnit.HOURS);
        for (; !hour.isAfter(to) && !hour.isAfter(data.latestHour()); hour = hour.plus(1, ChronoUnit.HOURS)) {
            if (!hour.isBefore(data.firstHour)) hours.add(hour);
        }
        return hours;
    }

    private JsonObject channel(int id, String name, Double value) {
        JsonObject channel = new JsonObject();
        channel.addProperty("id", id);
        channel.addProperty("name", name);
        channel.addProperty("value", value == null ? EnvistaData.INVALID : value);
        channel.addProperty("status", value == null ? 2 : 1);
        channel.addProperty("valid", value != null);
        return channel;
    }

    private JsonObject entry(Instant time, JsonArray channels) {
        JsonObject entry = new JsonObject();
        entry.addProperty("datetime", iso(time));
        entry.add("channels", channels);
        return entry;
    }

    private JsonObject entry(JsonObject station, Instant hour) {
        JsonArray channels = new JsonArray();
        for (JsonElement monitor : station.getAsJsonArray("monitors")) {
            JsonObject mon = monitor.getAsJsonObject();
            int channelId = mon.get("channelId").getAsInt();
            channels.add(channel(channelId, mon.get("name").getAsString(), data.value(station, channelId, hour)));
        }
        return entry(hour, channels);
    }

    private JsonObject dataSet(JsonObject station, List<Instant> hours) {
        JsonArray entries = new JsonArray();
        for (Instant hour : hours) entries.add(entry(station, hour));
        return dataSet(station, entries);
    }

    private static JsonObject dataSet(JsonObject station, JsonArray entries) {
        JsonObject set = new JsonObject();
        set.addProperty("stationId", station.get("stationId").getAsInt());
        set.add("data", entries);
        return set;
    }

    private static int hoursBack(Map<String, String> q) {
        return q.containsKey("hoursBack") ? Integer.parseInt(q.get("hoursBack")) : 24;
    }

    /** The newest hour within hoursBack at which the station has a reading. */
    private Instant latestHourWithData(JsonObject station, int hoursBack) {
        Instant latest = data.latestHour();
        for (Instant hour = latest; !hour.isBefore(latest.minus(hoursBack, ChronoUnit.HOURS)); hour = hour.minus(1, ChronoUnit.HOURS)) {
            for (JsonElement monitor : station.getAsJsonArray("monitors")) {
                if (data.value(station, monitor.getAsJsonObject().get("channelId").getAsInt(), hour) != null) return hour;
            }
        }
        return null;
    }

    private Object regionDataLatest(Matcher m, Map<String, String> q) {
        JsonObject region = data.region(Integer.parseInt(m.group(1)));
        if (region == null) return null;
        JsonArray sets = new JsonArray();
        for (JsonElement s : region.getAsJsonArray("stations")) {
            JsonObject station = s.getAsJsonObject();
            Instant hour = latestHourWithData(station, hoursBack(q));
            if (hour != null) sets.add(dataSet(station, hours(hour, hour)));
        }
        return sets;
    }

    /** The station's indexes at an hour, the worst leading them; null when none has bands. */
    JsonObject indexEntry(JsonObject station, Instant hour) {
        JsonArray indexes = new JsonArray();
        JsonObject worst = null;
        for (JsonElement monitor : station.getAsJsonArray("monitors")) {
            JsonObject mon = monitor.getAsJsonObject();
            Double value = data.value(station, mon.get("channelId").getAsInt(), hour);
            JsonObject index = value == null ? null : data.index(mon.get("pollutantId").getAsInt(), mon.get("name").getAsString(), value);
            if (index == null) continue;
            if (worst == null || index.get("severity").getAsDouble() > worst.get("severity").getAsDouble()) worst = index;
            indexes.add(index);
        }
        if (worst == null) return null;
        JsonObject entry = worst.deepCopy();
        entry.addProperty("datetime", iso(hour));
        entry.addProperty("stationId", station.get("stationId").getAsInt());
        entry.add("indexes", indexes);
        return entry;
    }

    private Object regionIndexLatest(Matcher m, Map<String, String> q) {
        JsonObject region = data.region(Integer.parseInt(m.group(1)));
        if (region == null) return null;
        JsonArray stations = new JsonArray();
        for (JsonElement s : region.getAsJsonArray("stations")) {
            JsonObject station = s.getAsJsonObject();
            Instant hour = latestHourWithData(station, hoursBack(q));
            JsonObject index = hour == null ? null : indexEntry(station, hour);
            if (index == null) continue;
            JsonObject indexed = new JsonObject();
            indexed.addProperty("stationId", station.get("stationId").getAsInt());
            indexed.add("indexLatest", index);
            stations.add(indexed);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("regionId", region.get("regionId").getAsInt());
        answer.addProperty("name", region.get("name").getAsString());
        answer.add("stations", stations);
        return answer;
    }

    /** Means over toTimebase minutes from..to, stamped at the end of each span (or its beginning). */
    private Object average(JsonObject station, Map<String, String> q) {
        Instant from = date(q.get("from"));
        Instant to = date(q.get("to"));
        long minutes = Long.parseLong(q.getOrDefault("toTimebase", "60"));
        boolean beginning = Boolean.parseBoolean(q.get("timeBeginning"));
        JsonArray entries = new JsonArray();
        for (Instant end = from.plus(minutes, ChronoUnit.MINUTES); !end.isAfter(to.plus(minutes - 1, ChronoUnit.MINUTES)); end = end.plus(minutes, ChronoUnit.MINUTES)) {
            Instant start = end.minus(minutes, ChronoUnit.MINUTES);
            if (start.isAfter(data.latestHour())) break;
            JsonArray channels = new JsonArray();
            for (JsonElement monitor : station.getAsJsonArray("monitors")) {
                JsonObject mon = monitor.getAsJsonObject();
                channels.add(channel(mon.get("channelId").getAsInt(), mon.get("name").getAsString(),
                        data.mean(station, mon.get("channelId").getAsInt(), start, end, 0)));
            }
            entries.add(entry(beginning ? start : end, channels));
        }
        return dataSet(station, entries);
    }

    /** Every reportTimebase minutes from..to, the mean of the toTimebase minutes before. */
    private Object runningAverage(JsonObject station, int channelId, Map<String, String> q) {
        if (data.pollutantOf(station, channelId) == 0) return null;
        Instant from = date(q.get("from"));
        Instant to = date(q.get("to"));
        long window = Long.parseLong(q.getOrDefault("toTimebase", "480"));
        long step = Long.parseLong(q.getOrDefault("reportTimebase", "60"));
        double share = Integer.parseInt(q.getOrDefault("precentValid", "75")) / 100.0;
        JsonArray entries = new JsonArray();
        for (Instant t = from.plus(step, ChronoUnit.MINUTES); !t.isAfter(to) && !t.isAfter(data.latestHour()); t = t.plus(step, ChronoUnit.MINUTES)) {
            JsonArray channels = new JsonArray();
            channels.add(channel(channelId, "", data.mean(station, channelId, t.minus(window, ChronoUnit.MINUTES), t, share)));
            entries.add(entry(t, channels));
        }
        return dataSet(station, entries);
    }

    private Object advisory() {
        JsonArray items = new JsonArray();
        for (JsonElement item : data.root.getAsJsonArray("advisory")) {
            JsonObject copy = item.getAsJsonObject().deepCopy();
            copy.addProperty("date", iso(data.latestHour()));
            items.add(copy);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private Object messages(String status) {
        JsonArray messages = new JsonArray();
        for (JsonElement item : data.root.getAsJsonArray("messages")) {
            JsonObject message = item.getAsJsonObject().deepCopy();
            if (status != null && message.get("MessageStatus").getAsBoolean() != Boolean.parseBoolean(status)) continue;
            message.addProperty("MessageDate", iso(Instant.now().minus(message.remove("hoursAgo").getAsLong(), ChronoUnit.HOURS).truncatedTo(ChronoUnit.MINUTES)));
            messages.add(message);
        }
        return messages;
    }

    /** The latest run of a model that runs every so many hours. */
    private Object modelTime(String modelType) {
        JsonElement every = modelType == null ? null : data.root.getAsJsonObject("models").get(modelType);
        if (every == null) return null;
        long hours = every.getAsLong();
        long now = Instant.now().getEpochSecond() / 3600;
        return time(Instant.ofEpochSecond((now - now % hours) * 3600));
    }

    /**
     * The next two days at a place for a target: each hour takes the value of the same hour a day
     * earlier at the nearest station that measures it.
     */
    private Object forecast(Map<String, String> q) {
        JsonElement pollutant = data.root.getAsJsonObject("forecastTargets").get(q.getOrDefault("target", ""));
        if (pollutant == null || !q.containsKey("latitude") || !q.containsKey("longitude"))
            throw new IllegalArgumentException("latitude, longitude and a known target are needed");
        JsonObject station = data.nearest(Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")), pollutant.getAsInt());
        int channelId = data.channelOf(station, pollutant.getAsInt());
        JsonArray entries = new JsonArray();
        Instant latest = data.latestHour();
        for (int h = 1; h <= 48; h++) {
            Instant hour = latest.plus(h, ChronoUnit.HOURS);
            Instant source = hour.minus(((h - 1) / 24 + 1) * 24L, ChronoUnit.HOURS);
            JsonArray channels = new JsonArray();
            channels.add(channel(channelId, q.get("target"), data.value(station, channelId, source)));
            entries.add(entry(hour, channels));
        }
        JsonObject answer = dataSet(station, entries);
        answer.addProperty("stationId", 0);
        return answer;
    }

    /** A message for a topic with a notification part is accepted and kept. */
    private Object notification(HttpExchange exchange) throws IOException {
        JsonObject body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject message = body == null ? null : body.getAsJsonObject("message");
        if (message == null || !message.has("to") || !message.get("to").getAsString().startsWith("/topics/") || !message.has("notification"))
            throw new IllegalArgumentException("a message to /topics/... with a notification is needed");
        synchronized (notifications) {
            notifications.add(message);
            return "{\"message_id\":" + notifications.size() + "}";
        }
    }
}
