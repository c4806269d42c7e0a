package daltara.max.appollution.utils.testing;

/**
 * The pollutant names with the name of this lookup.
 */
public class PollutantName extends PollutantNameBase {

    public static String getPollutantName() {
        // Always "PollutantName", the class's simple name.
        return PollutantName.class.getSimpleName();
    }
}
