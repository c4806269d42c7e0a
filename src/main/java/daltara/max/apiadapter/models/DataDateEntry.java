/*
 * Gson model of one time step of a station. date comes from "datetime", and each channel carries
 * its value and validity.
 */
package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * The values of a station's channels at one time.
 */
public class DataDateEntry {
    @SerializedName("datetime")
    public Date date;
    public List<Channel> channels;

    public static class Channel {
        public Integer id;
        public String name;
        public Double value;
        public int status;
        public boolean valid;
    }

    /**
     * Linear search by value equality of the id. It gives null when channels is null, when there
     * is no match, or when channelId is null.
     */
    public Channel getChannel(Integer channelId) {
        if (channels == null) return null;
        for (Channel channel : channels) {
            if (channel.id != null && channel.id.equals(channelId)) return channel;
        }
        return null;
    }
}
