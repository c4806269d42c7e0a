/*
 * Models one pollutant's index reading: name, id, units, index, raw value, display color and
 * description. Instances come from IndexDateEntryDeserializer, Gson or a Parcel. An instance can
 * take its units and id from a list of Monitor objects by name and sorts by index value. It turns
 * the index into an integer by truncating or rounding, depending on the API flavor.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.utils.MathUtil;

import java.util.List;

public class IndexValue implements Comparable<IndexValue>, Parcelable {

    @SerializedName("pollutant")
    private String pollutantName;
    private int pollutantId = 0;
    private String units = "";

    @SerializedName("index")
    private double indexValue = MonitorValue.INVALID_VALUE;

    private double value = MonitorValue.INVALID_VALUE;

    private String color = "#ffffff";
    private String description = "";

    public IndexValue() {
    }

    public IndexValue(IndexValue other) {
        this.pollutantName = other.pollutantName;
        this.pollutantId = other.pollutantId;
        this.units = other.units;
        this.indexValue = other.indexValue;
        this.value = other.value;
        this.color = other.color;
        this.description = other.description;
    }

    public IndexValue(String pollutantName, int pollutantId, String units, double indexValue, double value, String color, String description) {
        setPollutantName(pollutantName);
        setPollutantId(pollutantId);
        setUnits(units);
        setIndexValue(indexValue);
        setValue(value);
        setColor(color);
        setDescription(description);
    }

    public String getPollutantName() {
        return pollutantName;
    }

    public void setPollutantName(String pollutantName) {
        this.pollutantName = pollutantName;
        // Keeps only the text before the first underscore, e.g. "PM10_24h" becomes "PM10"; a name
        // without one is stored as is. The argument must be non-null because indexOf is called on
        // it.
        if (pollutantName.indexOf("_") != -1) {
            this.pollutantName = pollutantName.substring(0, pollutantName.indexOf("_"));
        }

    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * Takes units and pollutant id from the first monitor whose name exactly equals the stored
     * pollutantName; with no match both fields stay unchanged. The two methods below run the same
     * search and differ only in what they return.
     */
    public void setUnits_PollutantId(List<Monitor> monitors) {
        for (int i = 0; i < monitors.size(); i++) {
            if (monitors.get(i).getName().equals(pollutantName)) {
                units = monitors.get(i).getUnits();
                pollutantId = monitors.get(i).getPollutantId();
                return;
            }
        }
    }

    public String setUnits(List<Monitor> monitors) {
        for (int i = 0; i < monitors.size(); i++) {
            if (monitors.get(i).getName().equals(pollutantName)) {
                units = monitors.get(i).getUnits();
                pollutantId = monitors.get(i).getPollutantId();
                return units;
            }
        }
        // Reached only when no monitor matched, so units still holds its earlier value even though
        // "" is returned.
        return "";
    }

    public Integer getPollutantId() {
        return pollutantId;
    }

    public Integer setPollutantId(List<Monitor> monitors) {
        for (int i = 0; i < monitors.size(); i++) {
            if (monitors.get(i).getName().equals(pollutantName)) {
                units = monitors.get(i).getUnits();
                pollutantId = monitors.get(i).getPollutantId();
                return pollutantId;
            }
        }
        // 0 signals that no monitor matched, while the field keeps its previous id.
        return 0;
    }

    public void setPollutantId(int pollutantId) {
        this.pollutantId = pollutantId;
    }

    /**
     * The listed flavors truncate toward zero and every other flavor rounds half up: 2.7 gives 2
     * rather than 3, and -2.7 gives -2 rather than -3.
     */
    public Integer getIndexValue(String flavor) {
        switch (flavor) {
            case "Wisconsin":
            case "WisconsinGoogle":
            case "Northlincs":
            case "Kent":
            case "Brabant":
            case "UKAir":
                return getIndexValue().intValue();

            default:
                // Math.round on a double yields a long, so the result is cast back to int.
                return (int) Math.round(getIndexValue());
        }
    }

    /**
     * The result therefore depends on the flavor string EnviApi reports at call time.
     */
    public Integer getIndexValueByFlavor() {
        return getIndexValue(EnviApi.getFlavor());
    }

    public Double getIndexValue() {
        return indexValue;
    }

    public Double getIndexValue(int decimalPlace) {
        return MathUtil.round(indexValue, decimalPlace);
    }

    protected Long getIndexValueRoundInt() {
        return Math.round(getIndexValue());
    }

    protected Integer getIndexValueInt() {
        return getIndexValue().intValue();
    }

    public void setIndexValue(double indexValue) {
        this.indexValue = indexValue;
    }

    public Double getValue() {
        return value;
    }

    public Double getValue(int decimalPlace) {
        return MathUtil.round(value, decimalPlace);
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return pollutantName + " " + String.valueOf(Math.round(getIndexValue()));
    }

    @Override
    public int compareTo(IndexValue indexValue) {
        if (getIndexValue().equals(indexValue.getIndexValue())) {
            return 0;
        } else if (getIndexValue() > indexValue.getIndexValue()) {
            return 1;
        } else
            return -1;
    }

    //Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data carries no keys, so the field order here must match the Parcel constructor
        // below exactly.
        dest.writeString(this.pollutantName);
        dest.writeInt(this.pollutantId);
        dest.writeString(this.units);
        dest.writeDouble(this.indexValue);
        dest.writeDouble(this.value);
        dest.writeString(this.color);
        dest.writeString(this.description);
    }

    protected IndexValue(Parcel in) {
        this.pollutantName = in.readString();
        this.pollutantId = in.readInt();
        this.units = in.readString();
        this.indexValue = in.readDouble();
        this.value = in.readDouble();
        this.color = in.readString();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IndexValue> CREATOR = new Creator<IndexValue>() {
        @Override
        public IndexValue createFromParcel(Parcel source) {
            return new IndexValue(source);
        }

        @Override
        public IndexValue[] newArray(int size) {
            return new IndexValue[size];
        }
    };
}
