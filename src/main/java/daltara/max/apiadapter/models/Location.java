/*
 * Holds a point as two boxed coordinates, so a missing coordinate is null, and passes it between
 * Android components as a Parcelable. isEmpty treats a missing coordinate, or the exact point 0,0,
 * as no place.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place in decimal degrees; a station without a place has none of them.
 */
public class Location implements Parcelable {
    private Double latitude;
    private Double longitude;

    public Location() {
    }

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public boolean isEmpty() {
        // Example: 0.0,0.0 is empty, but 0.0,34.8 is not, because both coordinates must be zero.
        return latitude == null || longitude == null || (latitude == 0 && longitude == 0);
    }

    @Override
    public String toString() {
        // Prints "null,null" when the coordinates are missing.
        return latitude + "," + longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps nulls, and the reading constructor must read the values in this same
        // order.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    protected Location(Parcel in) {
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
