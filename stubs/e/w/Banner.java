// Stand-in for the ad SDK's banner: a plain grey bar with the word "Ad".
package e.w;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class Banner extends TextView {
    public Banner(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(0xFF424242);
        setBackgroundColor(0xFFE0E0E0);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
