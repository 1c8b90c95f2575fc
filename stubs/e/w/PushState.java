// Stand-in for the ad SDK's push and coin settings; they are only stored.
package e.w;

public class PushState {
    public static boolean pushEnable = true;
    public static boolean fromNotify;
    public static boolean dataAgentReady;
    public static boolean offerNotShowCoins;
    public static float coinCurrency = 1f;
    public static String coinUnit;
}
