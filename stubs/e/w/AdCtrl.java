// Stand-in for the ad SDK's served ad control: the stand-in blocks nothing and has no check rules.
package e.w;

public class AdCtrl {
    public static boolean check(String page, String placement, String extra) {
        return false;
    }

    public static boolean checkCtrl(String checkRule) {
        return false;
    }

    public static boolean checkResult() {
        return false;
    }
}
