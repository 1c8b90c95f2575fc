// Stand-in for the ad SDK's served placement check: the stand-in blocks nothing.
package e.w;

public class CtrlChecker {
    public static boolean check(String page, String placement) {
        return false;
    }
}
