// Stand-in for the ad SDK's constants: the log tag and the page names.
package e.w;

public class AdConstants {
    public static final String TAG = "ew_sdk";
    public static final String OFFER_PAGE = "offer";
    public static final String NATIVE_PAGE = "native";
    public static final String SELF_NATIVE_PAGE = "self_native";
}
