/*
 * Shows the game's level tree, starts a level when a fruit is chosen, and updates the tree when
 * the game returns. startGame sets launching, slides the host's clouds in and opens GameActivity
 * with request 4097. onActivityResult reads the result and moves the tree to the new level, or
 * plays the ending once when every level is done. onResume then clears launching, may cycle the
 * theme and slides the clouds out again. The tree view calls back through ControlListener for
 * fruit taps, scroll visibility, control state and reaching the end, and currentLevel is shared by
 * all these paths.
 */
package com.ixtafen.wordgame.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.airbnb.lottie.LottieAnimationView;
import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;
import com.ixtafen.wordgame.animation.ControlListener;
import com.ixtafen.wordgame.animation.SimpleCallback;
import com.ixtafen.wordgame.dialog.DashLayout;
import com.ixtafen.wordgame.dialog.DialogTimeChecker;
import com.ixtafen.wordgame.dialog.GameDialogBuilder;
import com.ixtafen.wordgame.service.MusicService;
import com.ixtafen.wordgame.util.GameProgress;
import com.ixtafen.wordgame.util.PrefsUtil;
import com.ixtafen.wordgame.util.SoundPlayer;
import com.ixtafen.wordgame.util.ThemeHelper;
import com.ixtafen.wordgame.widget.DrawScrollTreeView;
import com.umeng.analytics.MobclickAgent;

public class TreeFragment extends BaseFragment<MainActivity> implements View.OnClickListener, ControlListener {

    private DrawScrollTreeView treeView;
    private ImageButton backButton, modeButton;
    /**
     * Level the tree is drawn at. It is loaded from GameProgress in setupViews and after each
     * game, and raised by one on each mode-button tap.
     */
    private int currentLevel;
    /**
     * Mirrors the last value passed to onEnabledChanged, so the host controls are hidden or shown
     * only when that value flips.
     */
    private boolean controlsHidden;
    private FrameLayout contentFrame;
    /**
     * True from startGame until the next onResume. It blocks a second launch while the clouds
     * close and tells onResume that it follows a game.
     */
    private boolean launching;

    public static TreeFragment newInstance() {
        return new TreeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frament_tree;
    }


    @Override
    protected void setupViews(View contentView, Bundle savedInstanceState) {
        treeView = (DrawScrollTreeView) contentView.findViewById(R.id.tree_view);
        backButton = (ImageButton) contentView.findViewById(R.id.ib_return);
        modeButton = (ImageButton) contentView.findViewById(R.id.ib_mode);
        contentFrame = (FrameLayout) contentView.findViewById(R.id.frame_content);
        modeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        treeView.setOnTreeClickListener(this);
        fadeInView(modeButton, 300, 600);
        currentLevel = GameProgress.getLevel();
        // Posted so setCurLevel runs from the view's message queue after this setup returns, not
        // during it. It passes true as the same flag onActivityResult computes as unlock.
        treeView.post(new Runnable() {
            @Override
            public void run() {
                treeView.setCurLevel(currentLevel, true);
            }
        });
        // The intro check waits 400 ms after setup; showIntroDialog itself decides whether it was
        // already shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showIntroDialog();
            }
        }, 400);
    }

    /**
     * Fades v from transparent to opaque, starting slowly and speeding up. With 300 ms and a 600
     * ms delay, the mode button appears between 600 and 900 ms after setup.
     */
    private void fadeInView(View v, int duration, int delay) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        alphaAnimator.setDuration(duration);
        alphaAnimator.setStartDelay(delay);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.start();
    }

    /**
     * 显示水果果实介绍引导，只显示一次
     */
    private void showIntroDialog() {
        // The flag is saved before the dialog is built, so the intro is not offered again even if
        // it is closed without tapping the fruit.
        if (PrefsUtil.getBoolean("intro_fruit")) return;

        PrefsUtil.saveBoolean("intro_fruit", true);
        DashLayout dashLayout = new DashLayout(activity, activity.frameContent);
        // Tapping the highlighted first fruit starts level 0 through the same startGame path as a
        // fruit tap on the tree.
        dashLayout.highlightFruit(treeView.getFristFruitRect(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame(0);
            }
        }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        treeView.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only startGame sets launching, so this block runs on the first resume after a game was
        // launched and not on ordinary resumes.
        if (launching) {
            launching = false;
            if (DialogTimeChecker.tryRefreshTheme()) {
                int theme = PrefsUtil.getInt("game_theme", 0);
                // Cycles the stored theme 0, 1, 2 and back to 0: with theme 2, 3 > 2 gives 0. The
                // activity and the tree are then reloaded with the new theme.
                PrefsUtil.saveInt("game_theme", theme + 1 > 2 ? 0 : theme + 1);
                ThemeHelper.applyTheme(activity);
                treeView.reloadTheme(activity);
            }
            // Opens the clouds that startGame closed. Game music is set only after they have slid
            // away, and only if play_music is on, which defaults to true.
            getHostActivity().slideCloudsOut(new SimpleCallback() {
                @Override
                public void onComplete() {
                    if (PrefsUtil.getBooleanOrDefault("play_music", true)) {
                        MusicService.setGameMusic(activity, false);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_return:
                MobclickAgent.onEvent(activity, "click_move");
                treeView.animateScrollToFruit(new AnimatorCallbackAdapter());
                break;
            case R.id.ib_mode:
                // Raises only the fragment's level and shows it with the unlock flag off.
                // GameProgress is not written here, and the next game result reloads currentLevel
                // from it.
                currentLevel++;
                treeView.setCurLevel(currentLevel, false);
                treeView.playCoinAnimation();
                break;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The button is made visible as the fade-in starts so the rising alpha can be seen. It is
        // hidden only when the fade-out ends, since alpha 0 alone would leave it clickable.
        if (visible) {
            final ObjectAnimator backAnimator = ObjectAnimator.ofFloat(backButton, "alpha", 0f, 1f);
            backAnimator.addListener(new AnimatorCallbackAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    backButton.setVisibility(View.VISIBLE);
                }
            });
            backAnimator.start();
        } else {
            final ObjectAnimator backAnimator = ObjectAnimator.ofFloat(backButton, "alpha", 1f, 0f);
            backAnimator.addListener(new AnimatorCallbackAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    backButton.setVisibility(View.INVISIBLE);
                }
            });
            backAnimator.start();
        }

    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Example: true while controls are shown hides them and sets controlsHidden, a second true
        // does nothing, and a later false shows them again.
        if (enabled && !controlsHidden)
            getHostActivity().hideControls();
        else if (!enabled && controlsHidden)
            getHostActivity().showControls();

        controlsHidden = enabled;
    }

    @Override
    public void onScrollToEnd() {
        MobclickAgent.onEvent(activity, "game_over");
        // A one-shot airship animation is added over the content, and sound 8 plays 1800 ms after
        // it starts.
        final LottieAnimationView animationView = new LottieAnimationView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        animationView.setLayoutParams(layoutParams);
        animationView.loop(false);
        animationView.setAnimation("airship_move.json");
        animationView.setImageAssetsFolder("images");
        animationView.addAnimatorListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayer.play(8);
                    }
                }, 1800);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The animation view is removed when it ends, then dialog type 4112 is shown.
                // Dismissing it turns off further scrolling with setCanContinue(false) and scrolls
                // the tree back to the top.
                contentFrame.removeView(animationView);
                new GameDialogBuilder(getContext()).createByType(4112).setDismissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundPlayer.play(2);
                        treeView.setCanContinue(false);
                        treeView.animateScrollToTop();
                    }
                }).show();
            }
        });
        contentFrame.addView(animationView);
        animationView.playAnimation();
    }

    @Override
    public void onProgress(int level) {
        MobclickAgent.onEvent(activity, "click_fruit");
        startGame(level);
    }

    private void startGame(final int level) {
        // The sound plays before the guard, so a tap during a launch is still heard but starts
        // nothing.
        SoundPlayer.play(1);
        if (launching) return;

        launching = true;
        getHostActivity().setKeepMusic(true);
        // GameActivity starts only once the clouds have closed. It gets the level in action_level
        // and request code 4097, which onActivityResult checks.
        getHostActivity().slideCloudsIn(new SimpleCallback() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(activity, GameActivity.class);
                intent.putExtra("action_level", level);
                startActivityForResult(intent, 4097);
                getActivity().overridePendingTransition(R.anim.anim_fade_enter, R.anim.anim_fade_exit);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {
            int lastLevel = data.getIntExtra("result_level", 0);
            // unlock compares the returned level with the level before reloading. With
            // currentLevel 5 and result_level 6 it is true; replaying an older level gives false.
            boolean unlock = currentLevel < lastLevel;

            currentLevel = GameProgress.getLevel();
            // The ending plays only once because the game_over flag is saved first. Later results
            // with all levels done leave the tree as it is, and setCurLevel is not called in that
            // branch.
            if (GameProgress.isAllLevelsDone()) {
                if (!PrefsUtil.getBoolean("game_over")) {
                    PrefsUtil.saveBoolean("game_over", true);
                    treeView.scrollToEnd();
                }
            } else {
                treeView.setCurLevel(currentLevel, unlock);
            }
        }
    }

}
