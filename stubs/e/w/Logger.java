// Stand-in for the ad SDK's logger: writes to logcat.
package e.w;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d(AdConstants.TAG, message);
    }

    public static void e(Throwable e) {
        Log.e(AdConstants.TAG, "error", e);
    }

    public static void e(String message, Throwable e) {
        Log.e(AdConstants.TAG, message, e);
    }

    public static void e(String tag, String page, String placement, String message) {
        Log.e(tag, page + " " + placement + ": " + message);
    }
}
