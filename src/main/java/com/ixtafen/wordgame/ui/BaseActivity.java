/*
 * Base for the app's activities. onCreate stores the class name, the audio service and a self
 * reference that the other methods use, so subclasses must call super.onCreate first. Subclasses
 * name the container that showFragment fills, volume keys drive the music stream and SoundPlayer,
 * and lifecycle steps are forwarded to SDKAgent and MobclickAgent.
 */
package com.ixtafen.wordgame.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ew.sdk.SDKAgent;
import com.ixtafen.wordgame.util.SoundPlayer;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {

    protected String className;
    protected AudioManager audioManager;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        audioManager= (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        activity=this;
    }

    /**
     * Id of the view whose content showFragment replaces.
     */
    protected abstract int getContainerId();

    public void showFragment(BaseFragment fragment) {
        // replace removes the fragment now in the container and tags the new one with its simple
        // class name for findFragmentByTag; commit schedules the change instead of running it at
        // once.
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    //音量调节相关
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust STREAM_MUSIC with system UI and a feedback sound, then pass the level
        // to SoundPlayer as a fraction, e.g. 6 of 15 gives 0.4, and report the key handled, so the
        // window does not adjust the volume again. Other keys go straight to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        int currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The float cast avoids integer division, which would give 0 for every level below the
        // maximum.
        SoundPlayer.setVolume((float)currentVolume/maxVolume);
        return true;
    }

    public void showToast(String info) {
        // Uses the activity stored in onCreate, so it needs onCreate to have run.
        Toast.makeText(activity,info, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // SDKAgent is told before the superclass tears the activity down.
        SDKAgent.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKAgent.onPause(this);
        MobclickAgent.onPause(this);
    }
}
