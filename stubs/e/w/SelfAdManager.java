// Stand-in for the ad SDK's self-promoted ads and tasks: the stand-in has none.
package e.w;

import com.ew.sdk.adboost.model.SelfAdData;

import java.util.List;

public class SelfAdManager {
    public static boolean hasFollow() {
        return false;
    }

    public static boolean hasTask(String taskId) {
        return false;
    }

    public static void click(String taskId, int id) {
    }

    public static SelfAdData getSelfAdData(String page, String placement) {
        return null;
    }

    public static List<SelfAdData> getSelfAdList(String type, int count) {
        return null;
    }
}
