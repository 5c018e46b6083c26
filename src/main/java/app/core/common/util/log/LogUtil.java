/*
 * Thin wrappers over android.util.Log: d and debug both log at debug level, and info logs at info
 * level.
 */
package app.core.common.util.log;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
