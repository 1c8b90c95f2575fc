/*
 * Plays levels through GameActivity by reading the word view's private fields by reflection and
 * sending it touch events. progress saves the level and coins to preferences and reloads
 * GameProgress. open starts GameActivity with the level number and waits for the board. trace
 * finds each letter's circle in "circles" and sends a down, moves and an up at the circles'
 * centres. shown lists the letters the board currently shows. Every open replaces the shared
 * controller, so tests destroy the old activity before opening the next. Pausing
 * ShadowChoreographer makes frames arrive at their scheduled times, so a state halfway through an
 * animation can be observed.
 */
package com.ixtafen.wordgame.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixtafen.wordgame.App;
import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.entity.json.CircleEntity;
import com.ixtafen.wordgame.entity.json.GridRect;
import com.ixtafen.wordgame.entity.json.Level;
import com.ixtafen.wordgame.util.GameProgress;
import com.ixtafen.wordgame.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Level 9 of R.raw.base: wheel SMILE; SMILE, LIME, MILE (coin word), SLIME, ISLE, LIMES. */
public class GameTest extends AppTestCase {

    /**
     * Holds the activity opened last by open. Tests pause, stop and destroy it before reopening a
     * level, so two activities never run at once.
     */
    private ActivityController<GameActivity> controller;

    @Test
    public void playLevel() throws Exception {
        // GameProgress keeps the values it loaded earlier, so progress reloads it after saving the
        // new level and coin count.
        progress(9, 0);
        PrefsUtil.saveBoolean("frist_rate", true);
        GameActivity game = open(9);
        // The label counts from one, so level index 9 shows as "Level 10".
        assertEquals("Level 10", text(game, R.id.tv_level));

        trace(game, "SMILE");
        assertEquals("SMILE", shown(game));
        // Paper stores the level's found words by their index under the level number. SMILE is
        // index 0.
        assertEquals(Arrays.asList(0), Paper.book().read("9", null));
        idle(1500);
        // The 1500 ms wait lets SMILE's reveal finish before the bubble's resting ox is taken as
        // the baseline.
        GridRect bubble = field(view(game), "centerRect");
        float x = bubble.getOx();
        ShadowChoreographer.setPaused(true); // frames come at their times: the bubble is seen mid-shake
        trace(game, "SLIM");
        idle(50);
        // SLIM is not a word of this level. 50 ms later the bubble has moved more than one pixel
        // sideways.
        assertNotEquals(x, bubble.getOx(), 1f);
        ShadowChoreographer.setPaused(false);
        // A wrong word reveals no letters.
        assertEquals("SMILE", shown(game));

        // The reopened level shows SMILE again, so found words are restored from storage and not
        // only kept in memory.
        controller.pause().stop().destroy();
        game = open(9);
        assertEquals("SMILE", shown(game));
        trace(game, "MILE");
        idle(1000);
        // Four coin cells paying 20 coins means 5 coins a cell.
        assertEquals(20, GameProgress.getMoney()); // 4 coin cells
        assertEquals("20", text(game, R.id.item_amount));
        controller.pause().stop().destroy();
        game = open(9);
        trace(game, "MILE"); // found before: its coins came then
        idle(1000);
        assertEquals(20, GameProgress.getMoney());
        for (String word : new String[]{"LIME", "SLIME", "ISLE", "LIMES"}) trace(game, word);
        // The last word moves progress to level 10 in memory and in the cur_level preference
        // before the dialog appears.
        assertEquals(10, GameProgress.getLevel());
        assertEquals(10, PrefsUtil.getInt("cur_level", 0));
        idle(1000);
        View dialog = game.findViewById(R.id.custom_dialog);
        assertNotNull(dialog);
        assertEquals("+ 85", text(dialog, R.id.item_more_coin)); // tenth level bonus
        // 20 + 85 = 105: the bonus is already counted while the dialog is still open.
        assertEquals(105, GameProgress.getMoney());

        tap(dialog.findViewById(R.id.item_comfirm));
        idle(2000);
        assertEquals("Level 11", text(game, R.id.tv_level));
        // Confirming opens level 11 on a board that shows no letters yet.
        assertEquals("", shown(game));
    }

    @Test
    public void lastLevelsCoinWordPaysNothingOnTheNext() throws Exception {
        progress(9, 0);
        PrefsUtil.saveBoolean("frist_rate", true);
        GameActivity game = open(9);
        // The loop copies all five private fields of Level from level 9 onto level 10, so the next
        // level is the same puzzle.
        List<Level> levels = field(game, "levels");
        for (String name : new String[]{"a", "b", "c", "d", "e"}) { // the next level: this one without a coin word
            Field f = Level.class.getDeclaredField(name);
            f.setAccessible(true);
            Object value = f.get(levels.get(9));
            // For "e", the words are joined with ";", every "VB" becomes "V", and the result is
            // split again. A word like "…,VB,MILE" turns into "…,V,MILE", losing its coin mark.
            f.set(levels.get(10), name.equals("e") ? String.join(";", (String[]) value).replace("VB", "V").split(";") : value);
        }
        for (String word : new String[]{"SMILE", "LIME", "MILE", "SLIME", "ISLE", "LIMES"}) trace(game, word);
        idle(1000);
        tap(game.findViewById(R.id.custom_dialog).findViewById(R.id.item_comfirm));
        idle(2000);
        assertEquals("Level 11", text(game, R.id.tv_level));
        int money = GameProgress.getMoney();
        trace(game, "MILE");
        idle(1000);
        assertEquals("MILE", shown(game));
        // On level 11 MILE is revealed but the balance does not change, so level 10's coin cells
        // pay nothing there.
        assertEquals(money, GameProgress.getMoney());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the label's size comes from real text measures
    public void controlsCoverNoCellAndNoLetter() throws Exception {
        progress(8, 20); // under 100 coins: the free-coin button shows
        PrefsUtil.saveBoolean("frist_rate", true);
        GameActivity game = open(8); // six rows, cells under the top bar's corners and left of the middle
        assertEquals(View.VISIBLE, game.findViewById(R.id.ib_freecoin).getVisibility());
        // Every top-bar and bottom control whose box is checked against the board below.
        int[] controls = {R.id.ib_back, R.id.coin_content, R.id.ib_setting, R.id.ib_freecoin, R.id.ib_reset, R.id.tv_level, R.id.tip_content};
        for (int id : controls) {
            View control = game.findViewById(id);
            String name = game.getResources().getResourceEntryName(id);
            // The box is the control's layout rectangle, taken from its left, top, right and
            // bottom.
            RectF box = new RectF(control.getLeft(), control.getTop(), control.getRight(), control.getBottom());
            for (GridRect[] row : this.<GridRect[][]>field(view(game), "grid")) {
                for (GridRect c : row) {
                    float r = c.getR();
                    // Cells with exist unset are skipped. For the rest, the square of half-side r
                    // around the centre must not meet the control's box.
                    assertFalse(name + " over a cell", c.isExist() && box.intersects(c.getOx() - r, c.getOy() - r, c.getOx() + r, c.getOy() + r));
                }
            }
            for (CircleEntity c : this.<List<CircleEntity>>field(view(game), "circles")) { // a touched letter's disc
                // dx and dy measure from the circle's centre to the nearest point of the box, and
                // are 0 along any axis where the centre lies inside. A centre 10 px left of the
                // box and within its height gives dx = 10 and dy = 0.
                float dx = Math.max(0, Math.max(box.left - c.getOx(), c.getOx() - box.right));
                float dy = Math.max(0, Math.max(box.top - c.getOy(), c.getOy() - box.bottom));
                // The test requires strictly more than the radius, so a disc that only touches the
                // box also fails.
                assertTrue(name + " over a letter", dx * dx + dy * dy > c.getRadius() * c.getRadius());
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the guide follows a PathMeasure: real graphics
    public void helpPlateKeepsItsArtAndGuidesOnlyOnItsPage() throws Exception {
        progress(9, 0);
        PrefsUtil.saveBoolean("frist_rate", true);
        GameActivity game = open(9);
        tap(game.findViewById(R.id.ib_setting));
        // The settings dialog's help icon opens the help dialog, which holds the pager and the
        // guide plate.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_help));
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.item_viewpager);
        View plate = ShadowDialog.getLatestDialog().findViewById(R.id.item_plate_view);
        // Keeps the plate's current bitmap so later layouts can be compared against it.
        Bitmap art = field(plate, "plateBitmap");
        int left = plate.getLeft(), top = plate.getTop(), right = plate.getRight(), bottom = plate.getBottom();
        plate.layout(left, top, left + 96, bottom); // narrower layouts: two margins wide, then a little more
        plate.layout(left, top, left + 120, bottom);
        plate.layout(left, top, right, bottom);
        // sameAs compares size, config and pixels. After narrow layouts and a return to the first
        // size, the art must match what it was before.
        assertTrue("the art was scaled again", art.sameAs(field(plate, "plateBitmap")));
        ShadowChoreographer.setPaused(true); // frames come at their times: the guide is seen mid-loop
        pager.setCurrentItem(1); // before the guide's delayed start
        // Returns to page 0 before the guide's delayed start, so it is checked that the guide
        // still starts after 1 s.
        pager.setCurrentItem(0);
        idle(1000);
        assertTrue(this.<Boolean>field(plate, "started"));
        pager.setCurrentItem(1);
        idle(2000);
        // After leaving page 0 for 2 s, no letter on the plate is marked touched.
        for (CircleEntity c : this.<List<CircleEntity>>field(plate, "circles")) assertFalse("a second guide runs on", c.isOnTouch());
        pager.setCurrentItem(0);
        idle(1000);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.item_cancel));
        // Cancelling the dialog stops the guide's animator.
        assertFalse("the guide runs on after the dialog", this.<ValueAnimator>field(plate, "animator").isStarted());
        ShadowChoreographer.setPaused(false);
        ShadowDialog.getLatestDialog().show(); // attached again: the guide starts again
        idle(100);
        idle(1000);
        assertTrue(this.<Boolean>field(plate, "started"));
    }

    @Test
    public void cloudsKeepOneAnimatorEachWhenTheScreenResizes() throws Exception {
        progress(9, 0);
        PrefsUtil.saveBoolean("frist_rate", true);
        ShadowChoreographer.setPaused(true); // frames come at their times: the clouds are seen drifting
        GameActivity game = open(9);
        View frame = game.findViewById(R.id.frame_color);
        int width = frame.getWidth(), height = frame.getHeight();
        // Swapping width and height, then restoring them, runs two size changes. Each one leaves
        // exactly three running cloud animators, not an extra set per change.
        frame.layout(0, 0, height, width); // turned
        frame.layout(0, 0, width, height); // and back
        List<Animator> clouds = field(frame, "animators");
        assertEquals(3, clouds.size());
        for (Animator cloud : clouds) assertTrue(cloud.isStarted());
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void hint() throws Exception {
        // 150 coins is enough for one hint. Going from 150 to 50 puts its price at 100.
        progress(9, 150);
        PrefsUtil.saveBoolean("frist_rate", true);
        PrefsUtil.saveBoolean("intro_tip", true);
        GameActivity game = open(9);
        tap(game.findViewById(R.id.tip_content));
        idle(1000);
        // The hint reveals a single letter on the board.
        assertEquals("S", shown(game)); // SMILE's first letter
        assertEquals(50, GameProgress.getMoney());
        assertEquals("50", text(game, R.id.item_amount));

        tap(game.findViewById(R.id.tip_content));
        // With 50 coins a second hint reveals nothing and spends nothing, and the shop's pack list
        // opens instead.
        assertEquals("S", shown(game));
        assertEquals(50, GameProgress.getMoney());
        assertNotNull(game.findViewById(R.id.recyclerview)); // the shop's packs
        game.findViewById(R.id.tip_content).performClick(); // a double tap: refused, and nothing spent
        idle(100); // lets the click binding take clicks again
        assertEquals(50, GameProgress.getMoney());
    }

    @Test
    public void shuffle() throws Exception {
        progress(9, 0);
        PrefsUtil.saveBoolean("frist_rate", true);
        PrefsUtil.saveBoolean("intro_reset", true);
        GameActivity game = open(9);
        // This is the view's own list, so later reads see the same circles after they move.
        List<CircleEntity> circles = field(view(game), "circles");
        List<String> before = places(circles), after = before;
        // Up to three shuffles, each given 1 s to animate, until some letter's place changes.
        for (int i = 0; i < 3 && after.equals(before); i++) { // a shuffle may leave all in place
            tap(game.findViewById(R.id.ib_reset));
            idle(1000);
            after = places(circles);
        }
        assertNotEquals(before, after);
        List<String> spots = new ArrayList<>();
        // substring(1) drops the one-letter label, leaving "x,y". Each spot from before is removed
        // from the new list once, so the shuffle must reuse the same spots exactly.
        for (String place : after) spots.add(place.substring(1));
        for (String place : before) assertTrue(spots.remove(place.substring(1))); // same spots
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the guide follows a PathMeasure: real graphics
    public void intros() throws Exception {
        GameActivity game = open(0); // first play: the guide traces the first word
        // 2.5 s gives the guide time to start tracing on the first play.
        idle(2500);
        assertTrue(this.<Boolean>field(view(game), "introMode"));
        StringBuilder guided = new StringBuilder();
        // The letters the guide has selected, in order, spell the word it demonstrates.
        for (CircleEntity c : this.<List<CircleEntity>>field(view(game), "selectedCircles")) guided.append(c.getWord());
        assertEquals("CAT", guided.toString());
        trace(game, "CAT");
        trace(game, "ACT");
        idle(1000);
        assertNotNull(game.findViewById(R.id.custom_dialog)); // level done
        // Finishing the first level saves intro_help as true.
        assertTrue(PrefsUtil.getBoolean("intro_help"));
        controller.pause().stop().destroy();

        game = open(1);
        trace(game, "WON");
        trace(game, "ONW");
        assertEquals(null, game.findViewById(R.id.dash_layout)); // one wrong word: no intro
        trace(game, "WNO");
        // A second wrong word on level 1 brings up the shuffle intro. Confirming it leads to the
        // hint intro.
        View shuffleIntro = game.findViewById(R.id.dash_layout);
        assertEquals(game.getString(R.string.shuffie), text(shuffleIntro, R.id.item_info));
        tap(shuffleIntro.findViewById(R.id.item_comfirm));
        idle(1000);
        View tipIntro = game.findViewById(R.id.dash_layout);
        assertEquals(game.getString(R.string.hint_button), text(tipIntro, R.id.item_info));
        tap(tipIntro.findViewById(R.id.item_comfirm));
        idle(1000);
        trace(game, "ONW");
        trace(game, "WNO");
        assertEquals(null, game.findViewById(R.id.dash_layout)); // once
        controller.pause().stop().destroy();

        open(2); // the first level past the second: the rate dialog, once
        // Shown dialogs are counted over the whole test. The count staying at 1 after opening
        // level 3 shows the rate dialog does not return.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Rate", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_comfirm)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.item_cancel));
        controller.pause().stop().destroy();
        open(3);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the guide follows a PathMeasure: real graphics
    public void introTakesWordTracedBeforeGuideStarts() throws Exception {
        GameActivity game = open(0);
        idle(2500);
        ShadowChoreographer.setPaused(true); // frames come at their times: the guide starts 600 ms after a word
        // After CAT, the guide's next word is ACT.
        trace(game, "CAT"); // the guide shows ACT next
        idle(200);
        View view = view(game);
        CircleEntity at = null;
        long t = SystemClock.uptimeMillis();
        for (String letter : new String[]{"A", "C", "T"}) {
            for (CircleEntity c : this.<List<CircleEntity>>field(view, "circles")) if (c.getWord().toString().equals(letter)) at = c;
            // Every event shares the same down and event time t and lands on a circle's centre.
            // Only the 500 ms of looper time between letters makes the finger slow.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, letter.equals("A") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, at.getOx(), at.getOy(), 0));
            idle(500); // a slow finger: the guide's start time passes meanwhile
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at.getOx(), at.getOy(), 0));
        idle(1000);
        ShadowChoreographer.setPaused(false);
        // The level still finishes: the word traced while the guide's start time passed is
        // accepted.
        assertNotNull(game.findViewById(R.id.custom_dialog)); // level done
    }

    private void progress(int level, int money) {
        PrefsUtil.saveInt("cur_level", level);
        PrefsUtil.saveInt("total_money", money);
        GameProgress.load();
    }

    /** Starts the level as TreeFragment does, then waits for the level data and the board. */
    private GameActivity open(int level) throws Exception {
        // The level number goes in the "action_level" extra.
        Intent intent = new Intent(App.getInstance(), GameActivity.class).putExtra("action_level", level);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity game = controller.get();
        // Up to 200 rounds of real sleep and looper time until the level label has text. The real
        // sleep lets the level data finish loading off the main thread.
        for (int i = 0; i < 200 && text(game, R.id.tv_level).isEmpty(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        // The extra 1.2 s lets the board's entrance animation finish before a test touches it.
        idle(1200);
        return game;
    }

    /** Touches the wheel's letters of the word in turn, as a finger would. */
    private void trace(GameActivity game, String word) throws Exception {
        idle(200); // the wheel takes touches again 200 ms after the last word
        View view = view(game);
        // used keeps a repeated letter from landing on the same circle twice. A second S would go
        // to the next circle labelled S.
        List<CircleEntity> circles = field(view, "circles"), used = new ArrayList<>();
        long t = SystemClock.uptimeMillis();
        CircleEntity at = null;
        for (int n = 0; n < word.length(); n++) {
            for (CircleEntity c : circles) {
                if (!used.contains(c) && c.getWord().toString().equals(word.substring(n, n + 1))) {
                    at = c;
                    break;
                }
            }
            used.add(at);
            // Every event goes to a circle's exact centre, which CircleEntity.isPointIn accepts
            // for any radius.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, n == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, at.getOx(), at.getOy(), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at.getOx(), at.getOy(), 0));
        idle(100);
    }

    /** The letters the board shows, row by row. */
    private String shown(GameActivity game) throws Exception {
        StringBuilder letters = new StringBuilder();
        for (GridRect[] row : this.<GridRect[][]>field(view(game), "grid")) {
            // Only cells with both exist and show set count, appended in the order of the grid's
            // outer array, then its inner array.
            for (GridRect cell : row) if (cell.isExist() && cell.isShow()) letters.append(cell.getWord());
        }
        return letters.toString();
    }

    private static List<String> places(List<CircleEntity> circles) {
        List<String> places = new ArrayList<>();
        // The "" turns the CharSequence letter into a String. Centres are rounded to whole pixels,
        // so S at (540.4, 1320.6) becomes "S540,1321".
        for (CircleEntity c : circles) places.add(c.getWord() + "" + Math.round(c.getOx()) + "," + Math.round(c.getOy()));
        return places;
    }

    private static View view(GameActivity game) {
        return game.findViewById(R.id.word_view);
    }

    private static String text(Object root, int id) {
        // root is either a view, searched from itself, or the GameActivity, searched from its
        // window.
        View view = root instanceof View ? ((View) root).findViewById(id) : ((GameActivity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException here.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
