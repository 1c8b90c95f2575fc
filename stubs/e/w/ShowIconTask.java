// Stand-in for the ad SDK's icon showing: the stand-in has no icon to show.
package e.w;

import android.app.Activity;

public class ShowIconTask implements Runnable {
    public ShowIconTask(Activity activity, int x, int y, int width, int height, IconListener listener) {
    }

    @Override
    public void run() {
    }
}
