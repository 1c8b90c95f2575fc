// Stand-in for the ad SDK's banner load: puts the placeholder banner into the AdView once its
// checks allow it.
package e.w;

import android.view.ViewGroup;

import com.ew.sdk.ads.view.AdView;

public class RefreshAction implements Runnable {
    private final AdView view;

    public RefreshAction(AdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (AdView.getBanner(view) == null && AdView.canShow(view)) {
            view.addView(AdView.setBanner(view, new Banner(view.getContext())),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
