package com.ixtafen.wordgame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixtafen.wordgame.ui.MainActivity;
import com.ixtafen.wordgame.ui.SplashActivity;
import com.ixtafen.wordgame.util.BillingManager;
import com.ixtafen.wordgame.util.ClickGuard;
import com.ixtafen.wordgame.util.GameProgress;
import com.ixtafen.wordgame.util.PrefsUtil;
import com.ixtafen.wordgame.util.SoundPlayer;
import com.ixtafen.wordgame.widget.DrawScrollTreeView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. Robolectric gives each test a new App, but keeps the app classes, and
 * so their static fields, for the whole run: a phone starts a new process instead. The statics
 * that hold the last App's objects are pointed at this test's App before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class AppTestCase {

    @Before
    public void newProcess() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        setStatic(PrefsUtil.class, "prefs", prefs);
        setStatic(PrefsUtil.class, "prefsEditor", prefs.edit());
        setStatic(ClickGuard.class, "lastClickTime", Long.MIN_VALUE / 2);
        setStatic(BillingManager.class, "instance", null);
        setStatic(SoundPlayer.class, "instance", null);
        setStatic(SoundPlayer.class, "soundPool", new SoundPool(5, AudioManager.STREAM_MUSIC, 5));
        GameProgress.load();
    }

    /**
     * A phone's process ends with its threads; the JVM goes on to the next test. The level tree's
     * particle thread, which TreeFragment stops only in onDestroy, calls SystemClock.sleep, which
     * here moves Robolectric's clock on without waiting: left running, it makes later tests' time
     * jump (animations end at once, delayed messages come early). It is stopped after each test.
     */
    @After
    public void endProcess() throws Exception {
        for (Stage stage : Stage.values()) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                View tree = activity.findViewById(R.id.tree_view);
                if (tree == null) continue;
                ((DrawScrollTreeView) tree).stop();
                Field thread = DrawScrollTreeView.class.getDeclaredField("particleThread");
                thread.setAccessible(true);
                ((Thread) thread.get(tree)).join(1000);
            }
        }
    }

    /** Starts the app as the launcher does: SplashActivity, then the MainActivity it opens. */
    protected ActivityController<MainActivity> launch() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(100);
        return controller;
    }

    /** Lets the main thread run for the given time, as animations and delayed posts would. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap on a view, after the double-tap guard's interval. */
    protected static void tap(View view) {
        idle(600);
        view.performClick();
        idle(100);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
