package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A time the server answers with: its clock, or the run time of a forecast model.
 */
public class TimeServer {
    /**
     * Any of the three keys fills this field. If several are present, the last one read wins.
     */
    @SerializedName(value = "systemdatetime", alternate = {"datetime", "time"})
    private Date timeServer;

    public Date getTimeServer() {
        return timeServer;
    }
}
