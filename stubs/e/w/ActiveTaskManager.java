// Stand-in for the ad SDK's offer rewards: it counts completed offers and pays each once, with
// SDKAgent.OFFER_COINS, to the given listener or else to the one set on SelfAgent.
package e.w;

import com.ew.sdk.SDKAgent;
import com.ew.sdk.adboost.SelfAgent;

public class ActiveTaskManager {
    private static int completedOffers;

    public static void init() {
    }

    public static void completeOffer() {
        completedOffers++;
    }

    public static void check(TaskActivedListener listener) {
        TaskActivedListener target = listener != null ? listener : SelfAgent.activeListener;
        if (completedOffers > 0 && target != null) {
            int coins = completedOffers * SDKAgent.OFFER_COINS;
            completedOffers = 0;
            target.onReward(AppEnv.context, coins);
        }
    }
}
