// Stand-in for the ad SDK's network check: the placeholder ads need no network.
package e.w;

public class NetChecker {
    public static boolean isConnected() {
        return true;
    }
}
