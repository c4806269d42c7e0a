package daltara.max.appollution.utils;

/**
 * Constants of the app.
 */
public class ConstAppollution {
    /** A missing value, and the id of a map marker that is not a station. */
    public static final Integer InvalidValue = -9999;
}
