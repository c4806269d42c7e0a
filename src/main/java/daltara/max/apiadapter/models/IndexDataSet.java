package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A station's index entries, one for each time.
 */
public class IndexDataSet {
    public int stationId;

    /**
     * The server sends this list under the key "data".
     */
    @SerializedName("data")
    public List<IndexDateEntry> indexDateEntryList;
}
