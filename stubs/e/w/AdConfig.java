// Stand-in for the ad SDK's served config: the stand-in has none, so every page is allowed, there
// is no start delay and no online parameter.
package e.w;

public class AdConfig {
    private static final AdConfig instance = new AdConfig();
    public int delaySeconds;

    public static void load(String data) {
    }

    public static AdConfig get() {
        return instance;
    }

    public boolean allow(String page, String placement) {
        return true;
    }

    public String getOnlineParam(String key) {
        return null;
    }
}
