/*
 * Shows the start screen inside MainActivity; tapping play bounces the button and then swaps this
 * fragment for TreeFragment. The click is gated by ClickGuard, plays a sound and logs an event. It
 * then runs a 400 ms scale animation down and back, and the animation's end callback performs the
 * fragment transaction.
 */
package com.ixtafen.wordgame.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.ixtafen.wordgame.R;
import com.ixtafen.wordgame.animation.AnimatorCallbackAdapter;
import com.ixtafen.wordgame.util.ClickGuard;
import com.ixtafen.wordgame.util.SoundPlayer;
import com.umeng.analytics.MobclickAgent;

public class StartFragment extends BaseFragment<MainActivity> {

  public static StartFragment newInstance() {
    return new StartFragment();
  }

  @Override
  protected void setupViews(View view, Bundle savedInstanceState) {
    final ImageButton playButton = (ImageButton) view.findViewById(R.id.ib_play);
    playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ClickGuard.canClick()) {
          SoundPlayer.play(1);
          MobclickAgent.onEvent(activity, "click_start");
          AnimatorSet animatorSet = new AnimatorSet();
          // Both axes go from 1 to 0.8 and back to 1 within the same 400 ms, so the button ends at
          // its normal size.
          animatorSet.playTogether(
              ObjectAnimator.ofFloat(playButton, "scaleX", 1, 0.8f, 1),
              ObjectAnimator.ofFloat(playButton, "scaleY", 1, 0.8f, 1)
          );
          animatorSet.setDuration(400);
          animatorSet.start();
          animatorSet.addListener(new AnimatorCallbackAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
              ft.setCustomAnimations(R.anim.anim_open, R.anim.anim_close);
              // Replaces whatever sits in MainActivity's item_frame container and tags
              // TreeFragment with its class's simple name.
              ft.replace(getHostActivity().getContainerId(), TreeFragment.newInstance(), TreeFragment
                  .class.getSimpleName());
              ft.commit();
            }
          });
        }
      }
    });

  }

  @Override
  protected int getLayoutId() {
    return R.layout.frament_start;
  }
}
