/*
 * Writes Android log lines tagged with the calling class's simple name and method. Example: a call
 * from method bar in class a.b.Foo is tagged "Foo.bar".
 */
package daltara.max.appollution.utils;

import android.util.Log;

/**
 * Logging of the app, tagged with the calling class and method.
 */
public class LogUtil {

    private static String tag() {
        // Stack index 0 is tag, 1 is e, i or d, and 2 is their caller. For this to hold, tag must
        // only be called directly from those three methods.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
    }

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag(), String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(tag(), String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(tag(), String.valueOf(msg));
    }
}
