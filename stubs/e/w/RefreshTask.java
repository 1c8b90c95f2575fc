// Stand-in for the ad SDK's banner refresh loop: refreshes the AdView, then runs again after its
// interval while the view's handler is set.
package e.w;

import android.os.Handler;

import com.ew.sdk.ads.view.AdView;

public class RefreshTask implements Runnable {
    private final AdView view;

    public RefreshTask(AdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refresh();
        Handler handler = AdView.getHandler(view);
        if (handler != null) handler.postDelayed(this, AdView.getInterval(view));
    }
}
