/*
 * Robolectric tests of the level tree on MainActivity. Each test stores a level and flags in
 * prefs, reruns App.onCreate, launches home, taps play, and then works the DrawScrollTreeView with
 * synthetic touch events. Fruit positions and scroll are read from the view's private fields
 * fruitNodes and scrollY by reflection, and offset turns a fruit's own y into where it is drawn.
 * Levels open as GameActivity from the intent the home screen started, and returnHome plays
 * Android's part by stopping the game and handing its result back to home. openTree must run
 * first, since it sets the home, main and tree fields that every helper uses.
 */
package com.ixtafen.wordgame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixtafen.wordgame.App;
import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.entity.HitCircle;
import com.ixtafen.wordgame.util.PrefsUtil;
import com.ixtafen.wordgame.widget.DrawScrollTreeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The level tree: showing and scrolling it, opening a level from it, leaving it, game over. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TreeTest extends AppTestCase {
    private static final float X = 1060; // right of every fruit, so drags tap none
    private static final int H = 1920;   // screen height in px
    /**
     * Shared by all touches of a gesture: ACTION_DOWN sets both to the clock, and each event then
     * adds 20 ms to eventTime, so times keep rising even when the tree's thread moves the clock.
     */
    private static long downTime, eventTime;

    /**
     * Kept so the game tests can pause, stop, restart and resume the home screen around a level.
     */
    private ActivityController<MainActivity> home;
    private MainActivity main;
    private DrawScrollTreeView tree;

    @Test
    public void playShowsTreeAtCurrentFruitAndScrolls() throws Exception {
        openTree(12, false);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("StartFragment"));
        // The reached fruit sits mid-screen: its stored y plus the drawing offset is 960, within
        // half a pixel.
        assertEquals(H / 2, node(12).getY() + offset(12), 0.5f);
        assertNotNull("first visit highlights the first fruit", main.findViewById(R.id.dash_layout));
        // Back closes the first-visit highlight without leaving the tree.
        back(main);
        assertNull(main.findViewById(R.id.dash_layout));

        View lock = main.findViewById(R.id.iv_lock), setting = main.findViewById(R.id.ib_setting);
        View back = main.findViewById(R.id.ib_return);
        drag(200, 1900);
        release(1900);
        assertEquals("the fruit left the screen", View.VISIBLE, back.getVisibility());
        // This drag goes on from where the first left the tree; while it is held the lock shows
        // and settings hides, and the release swaps them.
        drag(200, 1900); // past the reached level, finger still down
        idle(1000);
        assertEquals(1f, lock.getAlpha(), 0f);
        assertEquals(0f, setting.getAlpha(), 0f);
        release(1900);
        assertEquals(0f, lock.getAlpha(), 0f);
        assertEquals(1f, setting.getAlpha(), 0f);

        // The return button brings the reached fruit back to mid-screen; a frame is drawn between
        // the two waits, as release does, before the button is expected hidden again.
        tap(back);
        idle(1000);
        frame();
        idle(1000);
        assertEquals(H / 2, node(12).getY() + offset(12), 0.5f);
        assertEquals(View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void tappingReachedFruitOpensItsLevel() throws Exception {
        openTree(5, true);
        tapFruit(5);
        View cloud = main.findViewById(R.id.frame_cloud).findViewById(R.id.cloud_left);
        // Right after the tap the left cloud is still a full 1080 px off screen; 500 ms later it
        // has closed to x 0.
        assertEquals("clouds still open", -1080f, cloud.getX(), 0f);
        idle(500);
        assertEquals("clouds closed", 0f, cloud.getX(), 0f);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), started.intent.getComponent().getClassName());
        // A request started from a support-library fragment reaches the activity with the
        // fragment's index in the upper 16 bits, so only the low 16 bits are compared with 4097.
        assertEquals(4097, started.requestCode & 0xffff);
        // The extra holds 5 and the game shows Level 6, so here the shown number is one above the
        // saved level.
        assertEquals(5, started.intent.getIntExtra("action_level", -1));

        GameActivity game = startGame(started).get();
        assertEquals("Level 6", ((TextView) game.findViewById(R.id.tv_level)).getText().toString());
        assertFalse("the board has its letters", ((List<?>) get(game.findViewById(R.id.word_view), "circles")).isEmpty());
    }

    @Test
    public void draggingFromReachedFruitOpensNoLevel() throws Exception {
        openTree(12, true);
        HitCircle c = node(11);
        float y = c.getTopY() + c.getRadius() + offset(11);
        touch(MotionEvent.ACTION_DOWN, c.getX(), y);
        // Ten 30 px steps, then a 300 ms pause before a last move to the same 300 px, so the
        // finger is still when it lifts and the tree sees no fling.
        for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, c.getX(), y + 30 * i); // the fruit follows the finger
        eventTime += 300;
        touch(MotionEvent.ACTION_MOVE, c.getX(), y + 300);
        touch(MotionEvent.ACTION_UP, c.getX(), y + 300);
        idle(1000);
        // The fruit stays where the finger left it, 300 px below where it was touched, and no
        // level starts.
        assertEquals(y + 300, c.getTopY() + c.getRadius() + offset(11), 0.5f);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leavingLevelReturnsToTreeAndSwitchesThemeAtMostHalfHourly() throws Exception {
        openTree(12, true);
        // The finger moves up 1700 px, bringing the tree to its first page so that fruit 2 can be
        // tapped.
        drag(1900, 200); // down to the first page
        release(200);
        tapFruit(2);
        Intent result = playAndLeave();
        assertEquals(2, result.getIntExtra("result_level", -1));
        assertEquals("the tree moves back to the reached fruit", H / 2, node(12).getY() + offset(12), 0.5f);
        assertEquals("clouds parted", -1080f, main.findViewById(R.id.frame_cloud).findViewById(R.id.cloud_left).getX(), 0f);
        // The first return switches game_theme to 1; the second comes seconds later and leaves it
        // there.
        assertEquals(1, PrefsUtil.getInt("game_theme", 0));

        tapFruit(12);
        assertEquals(12, playAndLeave().getIntExtra("result_level", -1));
        assertEquals("no second switch within 30 minutes", 1, PrefsUtil.getInt("game_theme", 0));
    }

    @Test
    public void lastLevelDoneFliesAirshipThenGameOverThenTop() throws Exception {
        // 2394 is the level at which GameProgress counts every level done; fruit 0 still opens a
        // level.
        openTree(2394, true);
        tapFruit(0);
        idle(500);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Home is paused and stopped before the game is built, as happens when a new activity
        // covers it.
        home.pause().stop();
        ActivityController<GameActivity> game = startGame(started);
        back(game.get());
        returnHome(started, game);
        // The airship is a Lottie view in frame_content beside the tree, and no dialog is up while
        // it plays.
        ViewGroup overlay = ((View) tree.getParent()).findViewById(R.id.frame_content);
        assertTrue(overlay.getChildAt(0) instanceof LottieAnimationView);
        assertNull(ShadowDialog.getLatestDialog());

        // Up to 20 rounds of a 50 ms real sleep plus 200 ms of looper time, because the animation
        // loads on another thread, which idle alone does not wait for.
        for (int i = 0; i < 20 && overlay.getChildCount() > 0; i++) {
            Thread.sleep(50); // the animation is loaded off the main thread
            idle(200);
        }
        assertEquals(0, overlay.getChildCount());
        Dialog gameOver = ShadowDialog.getLatestDialog();
        assertTrue(gameOver.isShowing());
        // The game-over dialog shows with the tree scrolled away from 0; cancel brings scrollY
        // back to 0, the top.
        assertTrue((float) get(tree, "scrollY") > 0);
        tap(gameOver.findViewById(R.id.item_cancel));
        idle(1000);
        assertFalse(gameOver.isShowing());
        assertEquals(0f, (float) get(tree, "scrollY"), 0f);
    }

    /** Opens the tree from the launcher with the given saved level. */
    private void openTree(int level, boolean introSeen) {
        PrefsUtil.saveInt("cur_level", level);
        PrefsUtil.saveBoolean("intro_fruit", introSeen);
        // gift_time is in minutes since the epoch; storing the current minute means the daily gift
        // is not due.
        PrefsUtil.saveInt("gift_time", (int) (System.currentTimeMillis() / 60000)); // no gift dialog
        // App's onCreate is rerun after the writes, so anything it reads at start reads these
        // values.
        App.getInstance().onCreate();
        home = launch();
        main = home.get();
        tap(main.findViewById(R.id.ib_play));
        // Two seconds of looper time for the play tap's transition; tree_view is looked up only
        // after it.
        idle(2000);
        tree = main.findViewById(R.id.tree_view);
    }

    /** The clouds close, the game opens, back leaves it; returns the game's result. */
    private Intent playAndLeave() throws Exception {
        // 500 ms lets the clouds close, which is where tappingReachedFruitOpensItsLevel finds them
        // shut.
        idle(500);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        home.pause().stop();
        ActivityController<GameActivity> game = startGame(started);
        back(game.get());
        // Back alone finishes the game.
        assertTrue(game.get().isFinishing());
        returnHome(started, game);
        idle(2000);
        // The result is read from the game's shadow after destroy; it holds what the game set
        // before finishing.
        return shadowOf(game.get()).getResultIntent();
    }

    private ActivityController<GameActivity> startGame(IntentForResult started) throws Exception {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, started.intent).setup();
        // Polls up to 100 times with 20 ms real sleeps, about 2 s, until levels is set;
        // Robolectric's idle does not run that other thread, so a real sleep is needed.
        for (int i = 0; i < 100 && get(game.get(), "levels") == null; i++) Thread.sleep(20); // read off the main thread
        idle(1000);
        return game;
    }

    /** As Android does when the game finishes: the home screen restarts and gets the result. */
    private void returnHome(IntentForResult started, ActivityController<GameActivity> game) {
        idle(1000);
        // Order matters: the game is torn down, home restarts and receives the result, and only
        // then resumes, as Android delivers onActivityResult before onResume.
        game.pause().stop().destroy();
        home.restart();
        shadowOf(main).receiveResult(started.intent, shadowOf(game.get()).getResultCode(), shadowOf(game.get()).getResultIntent());
        home.resume();
    }

    private static void back(Activity activity) {
        // A full press, down then up, as a real back key sends both.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
    }

    @SuppressWarnings("unchecked")
    private HitCircle node(int i) throws Exception {
        return ((List<HitCircle>) get(tree, "fruitNodes")).get(i);
    }

    /** How far the tree draws node i down from its own coordinates at the present scroll. */
    private float offset(int i) throws Exception {
        float scrollY = get(tree, "scrollY");
        int page = (int) (scrollY / H);
        // Worked example: scrollY 2500 gives page 1 and 2500 % 1920 = 580. Node 5 is drawn 580 px
        // down, while node 20, being at least (1 + 1) * 9 = 18, is drawn at 580 - 1920 = -1340.
        return (int) (scrollY % H) - (i >= (page + 1) * 9 ? H : 0);
    }

    /** A touch on the fruit's hit circle, which lies one radius below its drawn top. */
    private void tapFruit(int i) throws Exception {
        HitCircle c = node(i);
        float y = c.getTopY() + c.getRadius() + offset(i);
        touch(MotionEvent.ACTION_DOWN, c.getX(), y);
        touch(MotionEvent.ACTION_UP, c.getX(), y);
    }

    /**
     * A slow drag that stops before the finger lifts, so it is no fling. The events carry their own
     * times: the tree's particle thread calls SystemClock.sleep, which moves Robolectric's clock on.
     */
    private void drag(float fromY, float toY) {
        touch(MotionEvent.ACTION_DOWN, X, fromY);
        // Each move covers a tenth of the way; from 200 to 1900 that is steps of 170 px.
        for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, X, fromY + (toY - fromY) * i / 10);
        // 300 ms without movement before the last move, which repeats toY, so the speed at lift is
        // near zero.
        eventTime += 300;
        touch(MotionEvent.ACTION_MOVE, X, toY);
    }

    private void release(float y) {
        touch(MotionEvent.ACTION_UP, X, y);
        idle(1000);
        frame();
        idle(1000);
    }

    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) downTime = eventTime = SystemClock.uptimeMillis();
        // eventTime += 20 runs before obtain reads it, so even the DOWN is stamped 20 ms after
        // downTime.
        MotionEvent e = MotionEvent.obtain(downTime, eventTime += 20, action, x, y, 0);
        tree.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Robolectric draws no frames by itself; the tree checks its fruit's place while drawing. */
    private void frame() {
        View root = tree.getRootView();
        // The bitmap matches the root's size, and createBitmap throws for a zero width or height,
        // so the window must already be laid out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object o, String name) throws Exception {
        // getDeclaredField looks only at o's own class, not its superclasses. Because of the
        // unchecked cast, a wrong type fails only at the caller, for example when the result is
        // unboxed to float.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}
