package com.ixtafen.wordgame.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.ixtafen.wordgame.App;
import com.ixtafen.wordgame.AppTestCase;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.dialog.DialogTimeChecker;
import com.ixtafen.wordgame.entity.json.CircleEntity;
import com.ixtafen.wordgame.entity.json.WordAction;
import com.ixtafen.wordgame.util.GameProgress;
import com.ixtafen.wordgame.util.PrefsUtil;
import com.ixtafen.wordgame.widget.DrawingIntroGameView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class VideoCoinsTest extends AppTestCase {

    @Test
    public void videoAfterShopAndInLevelDialogPaysTheOfferedCoins() throws Exception {
        PrefsUtil.saveInt("gift_time", (int) (System.currentTimeMillis() / 60000)); // no daily gift
        MainActivity main = launch().get();
        tap(main.findViewById(R.id.coin_content));
        idle(500);
        tap(main.findViewById(R.id.custom_dialog).findViewById(R.id.item_cancel));
        idle(500); // the shop fades out, the video offer is left
        View offer = main.findViewById(R.id.custom_dialog);
        int offered = coins(offer, R.id.tv_coin);
        tap(offer.findViewById(R.id.item_content));
        idle(1500);
        assertEquals(offered, GameProgress.getMoney());
        assertEquals(String.valueOf(offered), text(main, R.id.item_amount));
        assertFalse(DialogTimeChecker.isVideoDue());
        assertEquals(System.currentTimeMillis() / 60000, PrefsUtil.getInt("video_time", 0), 1);

        // In a level, the level dialog offers a video about four times in five: play until it does.
        ActivityController<GameActivity> game;
        View levelDialog;
        int tries = 0;
        do {
            game = openLevel(1);
            solveLevel(game.get());
            levelDialog = game.get().findViewById(R.id.custom_dialog);
        } while (levelDialog.findViewById(R.id.item_ad).getVisibility() != View.VISIBLE && ++tries < 20);
        assertEquals(View.VISIBLE, levelDialog.findViewById(R.id.item_ad).getVisibility());
        int before = GameProgress.getMoney();
        offered = coins(levelDialog, R.id.item_ad_coin);
        tap(levelDialog.findViewById(R.id.item_ad));
        game.pause(); // the video is an activity of its own
        idle(500);
        game.resume();
        idle(1500);
        assertEquals(before + offered, GameProgress.getMoney());
        assertEquals(String.valueOf(before + offered), text(levelDialog, R.id.item_amount));
        assertEquals(View.GONE, levelDialog.findViewById(R.id.item_ad).getVisibility());

        // Back home, the level's video is not taken for the home screen's own: its offer, turned
        // down, adds nothing to the counter.
        PrefsUtil.saveInt("video_time", 0); // as minutes later: the offer is due again
        tap(main.findViewById(R.id.coin_content));
        idle(500);
        tap(main.findViewById(R.id.custom_dialog).findViewById(R.id.item_cancel));
        idle(500);
        tap(main.findViewById(R.id.custom_dialog).findViewById(R.id.item_cancel));
        idle(1500);
        assertEquals(String.valueOf(GameProgress.getMoney()), text(main, R.id.item_amount));
    }

    @Test
    public void videoClosedBeforeItsEndPaysNothing() throws Exception {
        PrefsUtil.saveInt("gift_time", (int) (System.currentTimeMillis() / 60000)); // no daily gift
        SDKAgent.setAdListener(null); // the video below closes unwatched: no reward before its close
        MainActivity main = launch().get();
        closeOfferedVideoUnwatched(main);
        assertEquals(0, GameProgress.getMoney());
        assertEquals("0", text(main, R.id.item_amount));

        GameActivity game = openLevel(1).get(); // the same offer after the level's shop
        closeOfferedVideoUnwatched(game);
        assertEquals(0, GameProgress.getMoney());
        assertEquals("0", text(game.findViewById(R.id.frame_content), R.id.item_amount));
    }

    /** Closes the shop, takes the video offer that follows, and closes the video before its end. */
    private static void closeOfferedVideoUnwatched(Activity screen) {
        tap(screen.findViewById(R.id.coin_content));
        idle(500);
        tap(screen.findViewById(R.id.custom_dialog).findViewById(R.id.item_cancel));
        idle(500);
        tap(screen.findViewById(R.id.custom_dialog).findViewById(R.id.item_content));
        App.getInstance().getAdListener().onAdClosed(new AdBase(SDKAgent.TYPE_VIDEO));
        idle(1500);
    }

    /**
     * Starts GameActivity as TreeFragment does and waits for the board. Its level is read on a
     * thread that can end before Robolectric lays out the first frame, and the board needs its
     * size: the window is laid out at the screen size first, as a phone's first frame would.
     */
    static ActivityController<GameActivity> openLevel(int level) throws Exception {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
                new Intent(App.getInstance(), GameActivity.class).putExtra("action_level", level)).create();
        View decor = game.get().getWindow().getDecorView();
        DisplayMetrics screen = game.get().getResources().getDisplayMetrics();
        decor.measure(MeasureSpec.makeMeasureSpec(screen.widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(screen.heightPixels, MeasureSpec.EXACTLY));
        decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
        game.start().postCreate(null).resume().visible();
        List<?> words = get(game.get().findViewById(R.id.word_view), "wordItems");
        for (int i = 0; i < 200 && words.isEmpty(); i++) {
            Thread.sleep(10);
            idle(50);
        }
        idle(2000);
        return game;
    }

    /** Traces every word of the level over the letter wheel. */
    private static void solveLevel(GameActivity game) throws Exception {
        DrawingIntroGameView board = (DrawingIntroGameView) game.findViewById(R.id.word_view);
        List<WordAction.WordItem> words = get(board, "wordItems");
        List<CircleEntity> circles = get(board, "circles");
        for (WordAction.WordItem word : new ArrayList<>(words)) {
            List<CircleEntity> used = new ArrayList<>();
            int action = MotionEvent.ACTION_DOWN;
            for (char letter : word.getWord().toCharArray()) {
                for (CircleEntity circle : circles) {
                    if (!used.contains(circle) && circle.getWord().toString().equals(String.valueOf(letter))) {
                        used.add(circle);
                        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, circle.getOx(), circle.getOy(), 0));
                        action = MotionEvent.ACTION_MOVE;
                        break;
                    }
                }
            }
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            idle(700);
        }
        idle(1500);
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static int coins(View parent, int id) {
        return Integer.parseInt(text(parent, id).replaceAll("[^0-9]", ""));
    }

    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
