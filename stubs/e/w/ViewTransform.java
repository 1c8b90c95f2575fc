// Stand-in for the ad SDK's view transform helper: sets the view's own transform properties.
package e.w;

import android.view.View;

public class ViewTransform {
    public static void translateX(View view, float value) {
        view.setTranslationX(value);
    }

    public static void translateY(View view, float value) {
        view.setTranslationY(value);
    }

    public static void scaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void scaleY(View view, float value) {
        view.setScaleY(value);
    }

    public static void pivotX(View view, float value) {
        view.setPivotX(value);
    }
}
