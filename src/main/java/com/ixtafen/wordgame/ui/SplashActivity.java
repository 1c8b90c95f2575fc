/*
 * Immediately starts MainActivity with a custom enter and exit transition and finishes itself, so
 * the splash never stays in the back stack.
 */
package com.ixtafen.wordgame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixtafen.wordgame.R;

public class SplashActivity extends AppCompatActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startActivity(new Intent(this, MainActivity.class));
    overridePendingTransition(R.anim.anim_splash_enter, R.anim.anim_splash_exit);
    finish();
  }
}
