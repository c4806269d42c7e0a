package envista;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Envista server's data: the regions, stations and monitors of
 * envista-data.json with their hourly readings, and what is computed from them (values at a time,
 * averages, running averages, the index from the factor bands, a forecast for a place).
 * The readings of a channel are hourly values that end at the hour the server starts; later
 * hours repeat the last day.
 */
public class EnvistaData {
    public static final double INVALID = -9999;

    final JsonObject root;
    final int hours;
    final Instant firstHour;

    public EnvistaData(Instant start) {
        try (Reader reader = new InputStreamReader(EnvistaData.class.getResourceAsStream("/envista-data.json"), StandardCharsets.UTF_8)) {
            root = new Gson().fromJson(reader, JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException("envista-data.json", e);
        }
        hours = root.get("hours").getAsInt();
        firstHour = start.truncatedTo(ChronoUnit.HOURS).minus(hours - 1, ChronoUnit.HOURS);
    }

    public JsonArray regions() {
        return root.getAsJsonArray("regions");
    }

    public JsonObject region(int regionId) {
        for (JsonElement region : regions()) {
            if (region.getAsJsonObject().get("regionId").getAsInt() == regionId) return region.getAsJsonObject();
        }
        return null;
    }

    public List<JsonObject> stations() {
        List<JsonObject> stations = new ArrayList<>();
        for (JsonElement region : regions()) {
            for (JsonElement station : region.getAsJsonObject().getAsJsonArray("stations")) stations.add(station.getAsJsonObject());
        }
        return stations;
    }

    public JsonObject station(int stationId) {
        for (JsonObject station : stations()) {
            if (station.get("stationId").getAsInt() == stationId) return station;
        }
        return null;
    }

    /** The hour of the latest reading now. */
    public Instant latestHour() {
        return Instant.now().truncatedTo(ChronoUnit.HOURS);
    }

    /** A channel's reading at an hour, or null when there is none. */
    public Double value(JsonObject station, int channelId, Instant hour) {
        long k = ChronoUnit.HOURS.between(firstHour, hour);
        if (k < 0 || hour.isAfter(latestHour())) return null;
        if (k >= hours) k = hours - 24 + (k - hours) % 24;
        JsonArray values = root.getAsJsonObject("readings").getAsJsonObject(station.get("stationId").getAsString())
                .getAsJsonArray(String.valueOf(channelId));
        if (values == null) return null;
        JsonElement value = values.get((int) k);
        return value.isJsonNull() ? null : value.getAsDouble();
    }

    /** The mean of the readings in (from, to], or null when fewer than minShare of the hours have one. */
    public Double mean(JsonObject station, int channelId, Instant from, Instant to, double minShare) {
        double sum = 0;
        int count = 0;
        int expected = 0;
        for (Instant hour = from.truncatedTo(ChronoUnit.HOURS).plus(1, ChronoUnit.HOURS); !hour.isAfter(to); hour = hour.plus(1, ChronoUnit.HOURS)) {
            expected++;
            Double value = value(station, channelId, hour);
            if (value != null) {
                sum += value;
                count++;
            }
        }
        return count == 0 || count < minShare * expected ? null : sum / count;
    }

    public int pollutantOf(JsonObject station, int channelId) {
        for (JsonElement monitor : station.getAsJsonArray("monitors")) {
            if (monitor.getAsJsonObject().get("channelId").getAsInt() == channelId)
                return monitor.getAsJsonObject().get("pollutantId").getAsInt();
        }
        return 0;
    }

    public JsonObject factors(int pollutantId) {
        for (JsonElement item : root.getAsJsonArray("factors")) {
            if (item.getAsJsonObject().get("Id").getAsInt() == pollutantId) return item.getAsJsonObject();
        }
        return null;
    }

    /**
     * The index of a pollutant's value from its bands, interpolated within the band, with the
     * band's colour and description and its severity (band number plus the share of the band).
     */
    public JsonObject index(int pollutantId, String name, double value) {
        JsonObject factors = factors(pollutantId);
        if (factors == null || value == INVALID) return null;
        JsonArray bands = factors.getAsJsonArray("Factors");
        for (int i = 0; i < bands.size(); i++) {
            JsonObject band = bands.get(i).getAsJsonObject();
            double lower = band.get("valueLower").getAsDouble();
            double upper = band.get("valueUpper").getAsDouble();
            boolean last = i == bands.size() - 1;
            if (value < lower || (value >= upper && !last)) continue;
            double share = Math.min(1, (value - lower) / (upper - lower));
            double indexLower = band.get("indexLower").getAsDouble();
            double indexUpper = band.get("indexUpper").getAsDouble();
            JsonObject index = new JsonObject();
            index.addProperty("pollutant", name);
            index.addProperty("pollutantId", pollutantId);
            index.addProperty("value", value);
            index.addProperty("index", Math.round((indexLower + share * (indexUpper - indexLower)) * 10) / 10.0);
            index.addProperty("color", band.get("color").getAsString());
            index.addProperty("description", band.get("Description").getAsString());
            index.addProperty("severity", i + share);
            return index;
        }
        return null;
    }

    /** The nearest station that measures the pollutant. */
    public JsonObject nearest(double latitude, double longitude, int pollutantId) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject station : stations()) {
            if (channelOf(station, pollutantId) == 0) continue;
            JsonObject location = station.getAsJsonObject("location");
            double dLat = location.get("latitude").getAsDouble() - latitude;
            double dLon = (location.get("longitude").getAsDouble() - longitude) * Math.cos(Math.toRadians(latitude));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = station;
            }
        }
        return best;
    }

    public int channelOf(JsonObject station, int pollutantId) {
        for (JsonElement monitor : station.getAsJsonArray("monitors")) {
            if (monitor.getAsJsonObject().get("pollutantId").getAsInt() == pollutantId)
                return monitor.getAsJsonObject().get("channelId").getAsInt();
        }
        return 0;
    }
}
