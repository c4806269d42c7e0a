/*
 * Holds one timestamped set of index readings: the date, the worst index, the full index list and
 * a station id. It can travel between Android components as a Parcelable. Gson maps the date from
 * the "datetime" key, while IndexDateEntryDeserializer builds instances through the three-argument
 * constructor. The Parcel writer and the Parcel constructor must handle the four fields in the
 * same order.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndexDateEntry implements Parcelable {
    @SerializedName("datetime")
    private Date date;

    private IndexValue worstIndex;
    private List<IndexValue> indexes;
    private int stationId;

    /**
     * Copies references only, so the new entry shares the same Date, worst IndexValue and list
     * object as other, and a change to the list shows in both.
     */
    public IndexDateEntry(IndexDateEntry other) {
        setDate(other.date);
        setWorstIndex(other.worstIndex);
        setIndexes(other.indexes);
    }

    public IndexDateEntry(Date date, IndexValue worstIndex, List<IndexValue> indexes) {
        setDate(date);
        setWorstIndex(worstIndex);
        setIndexes(indexes);
    }

    public IndexDateEntry() {
    }

    public Date getDate() {
        return date;
    }

    private String getDateTimeGood() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm");
        return sdf.format(date);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public IndexValue getWorstIndex() {
        return worstIndex;
    }

    public void setWorstIndex(IndexValue worstIndex) {
        this.worstIndex = worstIndex;
    }

    public List<IndexValue> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<IndexValue> indexes) {
        this.indexes = indexes;
    }

    /**
     * Boxes the primitive field, so it returns 0 rather than null when no station id was set.
     */
    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    @Override
    public String toString() {
        // Joins the formatted date, the worst index as a Double and its pollutant name with single
        // spaces; worstIndex must be non-null here.
        return getDateTimeGood() + " " + getWorstIndex().getIndexValue() + " " + getWorstIndex().getPollutantName();
    }

    //Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1, and the Parcel constructor turns -1 back into null.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeParcelable(this.worstIndex, flags);
        dest.writeList(this.indexes);
        dest.writeInt(this.stationId);
    }

    protected IndexDateEntry(Parcel in) {
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        this.worstIndex = in.readParcelable(IndexValue.class.getClassLoader());
        // readList appends into an existing list, so a fresh ArrayList is created first; the class
        // loader lets the IndexValue parcelables in it be recreated.
        this.indexes = new ArrayList<IndexValue>();
        in.readList(this.indexes, IndexValue.class.getClassLoader());
        this.stationId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IndexDateEntry> CREATOR = new Parcelable.Creator<IndexDateEntry>() {
        @Override
        public IndexDateEntry createFromParcel(Parcel source) {
            return new IndexDateEntry(source);
        }

        @Override
        public IndexDateEntry[] newArray(int size) {
            return new IndexDateEntry[size];
        }
    };
}
