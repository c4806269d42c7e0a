/*
 * Converts one JSON object into an IndexDateEntry. The object's own pollutant fields become the
 * worst index, its optional "indexes" array becomes the index list, "datetime" is parsed as ISO
 * 8601 and an optional "stationId" is copied. Each index object, the top-level one included, goes
 * through parseJsonObjectToIndexValue, which fills defaults for JSON null fields.
 */
package daltara.max.apiadapter.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import daltara.max.apiadapter.utils.DateParserISO8601;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndexDateEntryDeserializer implements JsonDeserializer<IndexDateEntry> {

    @Override
    public IndexDateEntry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Date date;
        IndexValue worstIndex;
        List<IndexValue> indexes;

        JsonObject jsonObject = json.getAsJsonObject();
        // The top-level object carries the worst index's fields directly, so it goes through the
        // same helper as the array items.
        worstIndex = parseJsonObjectToIndexValue(jsonObject);

        try {
            date = DateParserISO8601.parse(jsonObject.get("datetime").getAsString());
        } catch (ParseException e) {
            e.printStackTrace();
            // A timestamp that fails to parse becomes the current time instead of failing the
            // whole entry.
            date = new Date();
        }

        // The list is always created, so an entry without an "indexes" key gets an empty list, not
        // null.
        indexes = new ArrayList<IndexValue>();
        if (jsonObject.get("indexes") != null) {
            JsonArray indexesJsonarray = jsonObject.get("indexes").getAsJsonArray();
            for (int i = 0; i < indexesJsonarray.size(); ++i)
                indexes.add(parseJsonObjectToIndexValue(indexesJsonarray.get(i).getAsJsonObject()));
        }

        IndexDateEntry toReturn = new IndexDateEntry(date, worstIndex, indexes);
        if (jsonObject.get("stationId") != null) {
            toReturn.setStationId(jsonObject.get("stationId").getAsInt());
        }
        return toReturn;
    }

    /**
     * Each of the six keys must be present, though it may be JSON null, because Gson's get returns
     * null for an absent key and isJsonNull is then called on null. A null value keeps the
     * default, e.g. a null "color" gives "#ffffff". Units are left empty;
     * IndexValue.setUnits(List) can fill them later from matching monitors.
     */
    public IndexValue parseJsonObjectToIndexValue(JsonObject indexValue) {
        String color = "#ffffff";
        if (!indexValue.get("color").isJsonNull()) color = indexValue.get("color").getAsString();
        String description = "";
        if (!indexValue.get("description").isJsonNull()) description = indexValue.get("description").getAsString();
        String pollutantName = "";
        if (!indexValue.get("pollutant").isJsonNull()) pollutantName = indexValue.get("pollutant").getAsString();
        int pollutantId = 0;
        if (!indexValue.get("pollutantId").isJsonNull()) pollutantId = indexValue.get("pollutantId").getAsInt();
        double value = MonitorValue.INVALID_VALUE;
        if (!indexValue.get("value").isJsonNull()) value = indexValue.get("value").getAsDouble();
        double indexV = MonitorValue.INVALID_VALUE;
        if (!indexValue.get("index").isJsonNull()) indexV = indexValue.get("index").getAsDouble();

        return new IndexValue(pollutantName, pollutantId, "", indexV, value, color, description);
    }
}
