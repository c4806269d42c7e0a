/*
 * Holds a station's data, and its nested deserializer fills only stationId and the data entries.
 */
package daltara.max.apiadapter.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A station's data as the server sends it: {stationId, data: [{datetime, channels: [...]}]}.
 * The last entry of "data" is also kept as the station's latest entry.
 */
public class DataSet {
    public int stationId;
    /**
     * For example, a data array of three entries sets this to the third. It stays null when data
     * is missing or empty.
     */
    public DataDateEntry regionDataLatestDateEntry;
    public List<DataDateEntry> dateEntryList;
    public List<MonitorValue> monitorValuesListRunningAvg;

    public static class DataSetDeserializer implements JsonDeserializer<DataSet> {
        @Override
        public DataSet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            DataSet dataSet = new DataSet();
            // A missing stationId leaves it at 0.
            if (object.has("stationId")) dataSet.stationId = object.get("stationId").getAsInt();
            JsonElement data = object.get("data");
            // When "data" is absent or not an array, dateEntryList stays null, so callers must
            // check it.
            if (data != null && data.isJsonArray()) {
                dataSet.dateEntryList = context.deserialize(data, new TypeToken<List<DataDateEntry>>() {
                }.getType());
                // monitorValuesListRunningAvg is never set by this deserializer.
                if (!dataSet.dateEntryList.isEmpty())
                    dataSet.regionDataLatestDateEntry = dataSet.dateEntryList.get(dataSet.dateEntryList.size() - 1);
            }
            return dataSet;
        }
    }
}
