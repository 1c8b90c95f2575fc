// Stand-in for the ad SDK's environment: the app context (set by BaseApplication) and a main
// thread handler.
package e.w;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppEnv {
    public static Context context;
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
