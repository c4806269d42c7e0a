package daltara.max.apiadapter.utils;

import android.util.Log;

/**
 * Logging of the API client under one tag.
 */
public class LogUtil {
    /**
     * All of the API client's errors are logged under this one tag.
     */
    private static final String TAG = "apiadapter";

    public static void e(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
