/*
 * Maps known pollutant ids to short names. Unknown ids come back as their digits, so 7 gives "7".
 * The instance method passes straight to the static lookup.
 */
package daltara.max.appollution.utils.testing;

/**
 * Names of pollutant ids, as a static and as an instance lookup.
 */
public class PollutantNameBase {

    public static String getStaticPolNameByPolId(int polId) {
        switch (polId) {
            case 1:
                return "NO2";
            case 2:
                return "O3";
            case 3:
                return "CO";
            case 4:
                return "SO2";
            case 15:
                return "Temp";
            case 21:
                return "PM2.5";
            case 22:
                return "PM10";
            default:
                return String.valueOf(polId);
        }
    }

    public String getPolNameByPolId(int polId) {
        return getStaticPolNameByPolId(polId);
    }
}
