/*
 * Walks through the settings dialog opened from the home screen. The music and sound toggles save
 * preferences, swap icons and send actions to the music service. The test also covers the help
 * pager with its dot indicator, feedback by mail and the rate link. Native graphics mode lets
 * dotLit render the indicator to a bitmap and read real pixels. Each section reopens settings
 * through openSettings, which taps the button and takes the newest dialog from ShadowDialog. Any
 * dialog a step leaves open must therefore be closed or used before the next lookup.
 */
package com.ixtafen.wordgame.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixtafen.wordgame.App;
import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.util.PrefsUtil;
import com.ixtafen.wordgame.util.ThemeHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends AppTestCase {

    @Test
    public void settingsTogglesMusicAndSoundAndOpensHelpFeedbackAndRate() {
        PrefsUtil.saveInt("gift_time", (int) (System.currentTimeMillis() / 60000)); // no gift due
        MainActivity main = launch().get();
        Dialog settings = openSettings(main);
        ImageView music = settings.findViewById(R.id.item_music);
        ImageView sound = settings.findViewById(R.id.item_sound);
        assertEquals(R.drawable.ic_music_open, iconOf(music));

        // Clearing here makes the next started service below the one caused by the toggle, not the
        // launch-time start.
        shadowOf(App.getInstance()).clearStartedServices();
        tap(music);
        assertFalse(PrefsUtil.getBooleanOrDefault("play_music", true));
        // The closed icon is a theme attribute, so the expected id is resolved through the
        // activity's theme.
        assertEquals(ThemeHelper.resolveAttrResourceId(main, R.attr.music_close), iconOf(music));
        // Turning music off sends a pause action, and turning it back on sends change.
        assertEquals("pause", shadowOf(App.getInstance()).getNextStartedService().getStringExtra("action"));
        tap(music);
        assertTrue(PrefsUtil.getBooleanOrDefault("play_music", false));
        assertEquals(R.drawable.ic_music_open, iconOf(music));
        assertEquals("change", shadowOf(App.getInstance()).getNextStartedService().getStringExtra("action"));

        tap(sound);
        assertFalse(PrefsUtil.getBooleanOrDefault("play_sound", true));
        assertEquals(ThemeHelper.resolveAttrResourceId(main, R.attr.voice_close), iconOf(sound));
        // a new settings dialog shows the saved state
        settings.dismiss();
        settings = openSettings(main);
        assertEquals(ThemeHelper.resolveAttrResourceId(main, R.attr.voice_close),
                iconOf((ImageView) settings.findViewById(R.id.item_sound)));

        // help replaces settings: two pages, the dots follow a swipe
        tap(settings.findViewById(R.id.iv_help));
        // Help opens as a new dialog and takes the place of settings.
        Dialog help = ShadowDialog.getLatestDialog();
        assertFalse(settings.isShowing());
        ViewPager pager = help.findViewById(R.id.item_viewpager);
        View dots = help.findViewById(R.id.indicator);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 0 lights only the first dot, and after the swipe only the second.
        assertTrue(dotLit(dots, 0) && !dotLit(dots, 1));
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(!dotLit(dots, 0) && dotLit(dots, 1));
        tap(help.findViewById(R.id.item_cancel));
        assertFalse(help.isShowing());

        // feedback without a mail app: a toast
        tap(openSettings(main).findViewById(R.id.tv_feedback));
        assertEquals(main.getString(R.string.feedback_error), ShadowToast.getTextOfLatestToast());
        // The toast is not a dialog, so the newest dialog is still settings; it is dismissed
        // before settings is opened again.
        ShadowDialog.getLatestDialog().dismiss();
        // with two mail apps the chooser lists them and sends to the picked one
        addMailApp("com.mail.one");
        addMailApp("com.mail.two");
        tap(openSettings(main).findViewById(R.id.tv_feedback));
        RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals(2, apps.getAdapter().getItemCount());
        // The second row must send to com.mail.two, the second app registered.
        tap(apps.getChildAt(1));
        Intent mail = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.mail.two", mail.getPackage());

        // rate opens the store page
        tap(openSettings(main).findViewById(R.id.tv_rate));
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Only the host is checked, not the full store link.
        assertEquals("play.google.com", rate.getData().getHost());
    }

    /**
     * Returns whatever dialog was shown last, which the tap is expected to have opened.
     */
    private static Dialog openSettings(MainActivity main) {
        tap(main.findViewById(R.id.ib_setting));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Identifies the shown icon by the resource id its drawable was created from.
     */
    private static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Makes the shadow package manager answer a mailto SENDTO intent with one more app per call.
     * The package appears in both the activity info and its application info.
     */
    private static void addMailApp(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Send";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(App.getInstance().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), info);
    }

    /** Whether the indicator draws the given dot (of two) in the selected colour. */
    private static boolean dotLit(View dots, int index) {
        Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));
        // The geometry assumes two 8 dp dots with one dot-width gap, centred, giving 3 dot widths
        // in all.
        float dot = 8 * dots.getResources().getDisplayMetrics().density;
        float left = (dots.getWidth() - 3 * dot) / 2;
        // Samples the centre of dot index. At density 1 and width 100: dot is 8, left is 38, dot 0
        // is read at x 42 and dot 1 at x 58.
        int pixel = bitmap.getPixel((int) (left + dot / 2 + index * 2 * dot), dots.getHeight() / 2);
        // A transparent pixel means the sample missed the dot, so the geometry fails loudly
        // instead of reading as unlit.
        assertNotEquals(0, pixel);
        return pixel == 0xFFFF9800;
    }

    /** A slow finger drag over most of the pager's width, right to left. */
    private static void swipeLeft(ViewPager pager) {
        // Every event reuses this down time as the start of one gesture.
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves of 8% of the width, 50 ms apart, carry the finger 80% of the width to the left
        // at low speed.
        for (int i = 1; i <= 10; i++) {
            idle(50);
            float x = from - pager.getWidth() * 0.08f * i;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The pause before lifting lets the measured speed fall, so the page change comes from
        // distance rather than a fling.
        idle(500);
        // Lifts where the last move ended. With a width of 1000, the finger goes from 900 to 100.
        float end = from - pager.getWidth() * 0.8f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, end, y, 0));
        // Lets the pager settle on its page before the caller checks it.
        idle(1000);
    }
}
