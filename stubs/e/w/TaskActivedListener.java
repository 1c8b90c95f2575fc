// Stand-in for the ad SDK's offer reward callback: the coins paid for completed offers.
package e.w;

import android.content.Context;

public interface TaskActivedListener {
    void onReward(Context context, int coins);
}
