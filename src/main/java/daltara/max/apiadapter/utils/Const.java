/*
 * Groups fixed pollutant-id rules: FTP folder names for map overlays, which ids count as
 * meteorology, and which forecast target an id maps to.
 */
package daltara.max.apiadapter.utils;

public class Const {

    /** Folders of the map overlays on the FTP server: 901/902 are KML layers, 910/911 PNG maps. */
    public static class FtpApi {
        public static boolean isKml(int pollId) {
            // Any id other than 910 and 911 counts as KML, including ids outside the listed
            // folders.
            return pollId != 910 && pollId != 911;
        }

        public static String getDirNameByPollId(int pollId) {
            switch (pollId) {
                case 901:
                    return "/Streams/";
                case 902:
                    return "/Basins/";
                case 910:
                    return "/Rain24/";
                case 911:
                    return "/Rain72/";
                default:
                    // Other ids get a numbered folder: 905 gives "/Layer905/".
                    return "/Layer" + pollId + "/";
            }
        }
    }

    public static class Pollutants {
        /** Temperature, humidity, wind speed and direction, pressure, rain and radiation. */
        public static boolean isMeteorologyPollId(Integer pollId) {
            // A null id counts as not meteorology instead of failing to unbox in the switch.
            if (pollId == null) return false;
            switch (pollId) {
                case 15:
                case 18:
                case 19:
                case 20:
                case 36:
                case 37:
                case 38:
                    return true;
                default:
                    return false;
            }
        }
    }

    public static class Api {
        /** Forecast targets of the kml endpoint, each with the pollutant id of its values. */
        public enum ForecastTargetTypeEnum {
            /**
             * Each constant's number is what toInt returns and what the lookup below matches.
             */
            Rain(37), Temp(15), Wind(19), WD(20), RH(18), Flow(62), Level(69);

            private final int pollId;

            ForecastTargetTypeEnum(int pollId) {
                this.pollId = pollId;
            }

            public int toInt() {
                return pollId;
            }

            public static ForecastTargetTypeEnum getForecastTargetTypeEnumByPollId(Integer pollId) {
                for (ForecastTargetTypeEnum target : values()) {
                    // Example: 20 gives WD, while null or an id with no constant, such as 99,
                    // falls back to Rain.
                    if (pollId != null && target.pollId == pollId) return target;
                }
                return Rain;
            }
        }
    }
}
