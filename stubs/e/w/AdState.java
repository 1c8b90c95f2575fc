// Stand-in for the ad SDK's shared ad state: offer-wall mode (0), online, no ad shown yet.
package e.w;

public class AdState {
    public static int mode;
    public static boolean netConnected = true;
    public static long lastShowTime;
}
