/*
 * Builds the game's pop-up dialogs from layouts and shows them in an AlertDialog. createByType
 * picks the layout. Most types first inflate a shared round frame with a title, a content frame
 * and a cancel button, and then add their own content into that frame. The rate and game-over
 * types inflate a whole layout of their own instead. The chosen view is held in contentView until
 * show() wraps it in a dialog, and dismiss() closes it; every click handler shares that dismiss().
 * Callers chain the setters and createByType, then call show().
 */
package com.ixtafen.wordgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.adapter.ViewPagerAdapter;
import com.ixtafen.wordgame.transform.ScaleTransformer;
import com.ixtafen.wordgame.util.DrawableUtil;
import com.ixtafen.wordgame.util.LayoutUtil;
import com.ixtafen.wordgame.util.PrefsUtil;
import com.ixtafen.wordgame.util.SoundPlayer;
import com.ixtafen.wordgame.util.ThemeHelper;
import com.ixtafen.wordgame.service.MusicService;
import com.ixtafen.wordgame.widget.ConstraintViewPager;
import com.ixtafen.wordgame.widget.DrawingPlateView;
import com.ixtafen.wordgame.widget.EmailChooser;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GameDialogBuilder {
    /**
     * Created lazily by show() and null until then, so dismiss() does nothing before the dialog
     * exists.
     */
    private Dialog dialog;
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private TextView titleView;
    private FrameLayout contentFrame;
    private TextView cancelButton;
    /**
     * Passed to MusicService.setGameMusic when the settings dialog turns music back on, so it must
     * be set before the user can press the music icon.
     */
    private boolean musicEnabled;

    /**
     * Called only by the game-over cancel button, after the dialog has closed.
     */
    private View.OnClickListener dismissListener = null;

    public GameDialogBuilder(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public GameDialogBuilder setDismissListener(View.OnClickListener l) {
        dismissListener=l;
        return this;
    }

    /**
     * Any type not listed falls to default and gets the settings dialog. Each case sets
     * contentView and returns this builder, so the result can go straight into show(), as the help
     * button does with 4103.
     */
    public GameDialogBuilder createByType(int type) {
        GameDialogBuilder builder = null;
        switch (type) {
            default:
                builder = this.inflateRoundView().inflateSettingView();
                break;
            case 4103:
                builder = this.inflateRoundView().inflateHelpView();
                break;
            case 4104:
                builder = this.inflateRateView();
                break;
            case 4105:
                builder = this.inflateRoundView().inflateUngiftView();
                break;
            case 4112:
                builder = inflateGameOverView();
                break;
        }
        return builder;
    }

    /**
     * Uses its own layout rather than the round frame. Only the cancel button is wired; unlike the
     * default cancel it plays no sound, and it forwards the click to dismissListener after
     * closing.
     */
    private GameDialogBuilder inflateGameOverView(){
        inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_dialog_gameover,null);
        contentView.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dismissListener!=null){
                    dismissListener.onClick(v);
                }
            }
        });
        return this;
    }


    /**
     * Uses its own layout rather than the round frame. Confirm logs a rate event, opens the app's
     * store page with an ACTION_VIEW intent and then closes; cancel uses the default listener.
     */
    private GameDialogBuilder inflateRateView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_dialog_rate, null);
        contentView.findViewById(R.id.item_cancel).setOnClickListener(defaultCancelListener);
        View commitView = contentView.findViewById(R.id.item_comfirm);
        // Before Lollipop the confirm background is replaced by the ripple rectangle drawable,
        // tinted with the theme's main_color attribute.
        if (LayoutUtil.isPreLollipop()) {
            commitView.setBackground(DrawableUtil.tint(ContextCompat.getDrawable(context, R.drawable.ripple_round_rect_main),
                    ColorStateList.valueOf(ThemeHelper.resolveAttrData(context, R.attr.main_color))));
        }
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "click_rate");
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app");
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                dismiss();
            }
        });
        return this;
    }

    /**
     * Needs inflateRoundView to have run first: titleView and cancelButton are used with no null
     * check, while the content is only added if contentFrame exists. The cancel button is
     * relabelled OK but keeps the default cancel behaviour.
     */
    private GameDialogBuilder inflateUngiftView(){
        if(contentFrame!=null){
            View ungiftView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_ungift, null);
            contentFrame.addView(ungiftView);
        }
        titleView.setText(context.getString(R.string.daily_gift));
        cancelButton.setText(context.getString(R.string.ok));
        return this;
    }

    /**
     * Inflates the shared frame and keeps its title, content frame and cancel button, which the
     * settings, help and ungift inflaters then fill. Cancel gets the default listener, which plays
     * a sound and then dismisses.
     */
    private GameDialogBuilder inflateRoundView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_dialog_round, null);
        titleView = (TextView) contentView.findViewById(R.id.item_title);
        contentFrame = (FrameLayout) contentView.findViewById(R.id.item_frame);
        cancelButton = (TextView) contentView.findViewById(R.id.item_cancel);
        cancelButton.setOnClickListener(defaultCancelListener);
        return this;
    }

    public GameDialogBuilder setMusicEnabled(boolean musicEnabled) {
        this.musicEnabled = musicEnabled;
        return this;
    }

    /**
     * Icon state comes from the play_music and play_sound preferences, which count as true when
     * unset. The closed icons are resolved from theme attributes, while the open icons are fixed
     * drawables. On each click a toggle reads the preference again instead of trusting the icon,
     * saves the flipped value and updates the icon.
     */
    private GameDialogBuilder inflateSettingView() {
        if (contentFrame != null) {
            View settingView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_setting, null);
            View mFeedbackView = settingView.findViewById(R.id.tv_feedback);
            View mRateView = settingView.findViewById(R.id.tv_rate);
            final ImageView musicIcon = (ImageView) settingView.findViewById(R.id.item_music);
            final ImageView soundIcon = (ImageView) settingView.findViewById(R.id.item_sound);
            final int musicCloseIcon = ThemeHelper.resolveAttrResourceId(context, R.attr.music_close);
            final int voiceCloseIcon = ThemeHelper.resolveAttrResourceId(context, R.attr.voice_close);

            boolean isMusicPlay = PrefsUtil.getBooleanOrDefault("play_music", true);
            musicIcon.setImageResource(isMusicPlay ? R.drawable.ic_music_open : musicCloseIcon);
            boolean isSoundPlay = PrefsUtil.getBooleanOrDefault("play_sound", true);
            soundIcon.setImageResource(isSoundPlay ? R.drawable.ic_voice_open : voiceCloseIcon);

            // Before Lollipop both round icons share one tinted circle drawable, and the feedback
            // and rate buttons share one tinted rectangle.
            if (LayoutUtil.isPreLollipop()) {
                Drawable drawable = DrawableUtil.tint(ContextCompat.getDrawable(context, R.drawable.ripple_circle_main),
                        ColorStateList.valueOf(ThemeHelper.resolveAttrData(context, R.attr.main_color)));
                Drawable drawable2 = DrawableUtil.tint(ContextCompat.getDrawable(context, R.drawable.ripple_round_rect_main),
                        ColorStateList.valueOf(ThemeHelper.resolveAttrData(context, R.attr.main_color)));
                musicIcon.setBackground(drawable);
                soundIcon.setBackground(drawable);
                mFeedbackView.setBackground(drawable2);
                mRateView.setBackground(drawable2);
            }

            musicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.play(1);
                    MobclickAgent.onEvent(context, "click_music");
                    boolean isMusicPlay = PrefsUtil.getBooleanOrDefault("play_music", true);
                    isMusicPlay = !isMusicPlay;
                    PrefsUtil.saveBoolean("play_music", isMusicPlay);
                    musicIcon.setImageResource(isMusicPlay ? R.drawable.ic_music_open : musicCloseIcon);
                    // Turning music on restarts it through MusicService with the musicEnabled
                    // flag; turning it off only sends a pause action.
                    if (isMusicPlay) {
                        MusicService.setGameMusic(context, musicEnabled);
                    } else {
                        MusicService.sendAction(context, "pause");
                    }
                }
            });

            soundIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "click_sound");
                    boolean isSoundPlay = PrefsUtil.getBooleanOrDefault("play_sound", true);
                    isSoundPlay = !isSoundPlay;
                    PrefsUtil.saveBoolean("play_sound", isSoundPlay);
                    soundIcon.setImageResource(isSoundPlay ? R.drawable.ic_voice_open : voiceCloseIcon);
                    SoundPlayer.play(1);
                }
            });

            settingView.findViewById(R.id.iv_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "click_help");
                    SoundPlayer.play(1);
                    // This dialog closes first, then a separate new builder creates and shows the
                    // help dialog (type 4103).
                    dismiss();
                    new GameDialogBuilder(context).createByType(4103).show();
                }
            });

            mFeedbackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "click_feedback");
                    SoundPlayer.play(1);
                    dismiss();
                    new EmailChooser(context).showChooser();
                }
            });

            mRateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "click_rate");
                    SoundPlayer.play(1);
                    dismiss();
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app");
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });

            contentFrame.addView(settingView);
        }
        // The settings dialog shows no title.
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Two pages are always added here, so the indicator check below always takes the visible
     * branch. The first page's plate view is kept in platePreview so pageChangeListener can drive
     * its guide animation. The true flag makes the ViewPager draw pages in reverse order for
     * ScaleTransformer.
     */
    private GameDialogBuilder inflateHelpView() {
        if (contentFrame != null) {
            View helpView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_help, null);
            FlycoPageIndicaor mIndicator = (FlycoPageIndicaor) helpView.findViewById(R.id.indicator);
            ConstraintViewPager viewPager = (ConstraintViewPager) helpView.findViewById(R.id.item_viewpager);

            View itemOne = LayoutInflater.from(context).inflate(R.layout.dialog_item_one, null);
            View itemTwo = LayoutInflater.from(context).inflate(R.layout.dialog_item_two, null);
            List<View> viewList = new ArrayList<>();

            platePreview= (DrawingPlateView) itemOne.findViewById(R.id.item_plate_view);
            viewList.add(itemOne);
            viewList.add(itemTwo);
            viewPager.setAdapter(new ViewPagerAdapter(viewList));
            viewPager.addOnPageChangeListener(pageChangeListener);
            viewPager.setPageTransformer(true, new ScaleTransformer());
            mIndicator.setViewPager(viewPager);
            if (viewList.size() > 1) {
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicator.setVisibility(View.INVISIBLE);
            }
            contentFrame.addView(helpView);
        }
        // Unlike the settings dialog, the help dialog keeps its title and sets it to the help
        // string.
        if(titleView!=null){
            titleView.setText(context.getText(R.string.help));
        }
        return this;
    }
    /**
     * Assigned only by inflateHelpView; for every other dialog type it stays null and the page
     * listener does nothing.
     */
    private DrawingPlateView platePreview;
    /**
     * Page 0 calls postGuideAnimation on the plate; any other page stops it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            if(platePreview!=null){
                if(position==0){
                    platePreview.postGuideAnimation();
                }else{
                    platePreview.stopGuideAnimation();
                }
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Does nothing until show() has created the dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Only the first call builds and shows the dialog. Later calls do nothing, even after a
     * dismiss, because the dialog reference is kept. contentView must already have been set by
     * createByType.
     */
    public void show() {
        if (dialog == null) {
            // Not cancelable, so touches outside the dialog do not close it; the key listener
            // makes the back key close it through dismiss() and consumes the key.
            dialog = new AlertDialog.Builder(context, R.style.MyDialog)
                    .setView(contentView)
                    .setCancelable(false)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dismiss();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();
            dialog.show();

            // The window is sized after show(): width from LayoutUtil.getDialogWidth, height set
            // to wrap content, with the dialogWindowAnim animations applied.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(LayoutUtil.getDialogWidth(context), WindowManager.LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(R.style.dialogWindowAnim);
            }
        }
    }

    /**
     * Set by a field initializer, so it already exists when the inflate methods attach it during
     * createByType. Plays SoundPlayer sound 2, then closes the dialog.
     */
    private View.OnClickListener defaultCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundPlayer.play(2);
            dismiss();
        }
    };

}
